/*
 * Keeps the list from intercepting touches that land on a focused EditText inside its rows, so the
 * text field receives them. onInterceptTouchEvent first asks findFocusedEditText, which walks the
 * view tree through measureHeader and hit-tests focused fields in screen coordinates. Any other
 * touch may notify a TouchListener and then falls back to the list's own interception.
 * getAdapterCount reuses the same tree walk to clear focus from every EditText it finds.
 */
package com.priravan.market.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Stack;

import unnamed.BaseActivity;
import unnamed.TouchListener;

/**
 * EditText控制listview的焦点
 */

public class EditListView extends MarketListView {

	TouchListener touchListener;
	

	public EditListView(BaseActivity theContext) {
		super(theContext);
		initScroller();
	}

	private void initScroller() {
		touchListener = null;
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Raw coordinates are needed because the hit test compares them against
		// getLocationOnScreen, which is also in screen space.
		EditText focusedEditText = findFocusedEditText(event.getRawX(), event.getRawY());
		if (focusedEditText != null) {			
			return false;
		}
		// Both down and move call onTouchStart, so a listener can be called many times during one
		// gesture.
		if (touchListener != null) {
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				touchListener.onTouchStart();
			}
		}
		return super.onInterceptTouchEvent(event);
	}
	
	public void getAdapterCount() {
		ArrayList<EditText> EditTextList = measureHeader();
		if (EditTextList.size() > 0) {
			for (int i = 0; i < EditTextList.size(); i++) {
				EditText text = EditTextList.get(i);
				text.clearFocus();
			}
		}
	}
	
	public void setTouchListener(TouchListener theListener) {
		this.touchListener = theListener;
	}

	private EditText findFocusedEditText(float x, float y) {
		ArrayList<EditText> EditTextList = measureHeader();
		if (EditTextList.size() > 0) {
			for (EditText e : EditTextList) {
				int[] location = new int[2];
				e.getLocationOnScreen(location);
				int vX = location[0];
				int vY = location[1];
				int w = e.getWidth();
				int h = e.getHeight();
				if (e.hasFocus()) {
					// The bounds are strict, so a touch exactly on an edge pixel does not count as
					// inside the field.
					if (x > vX && x < (vX + w) && y > vY && y < (vY + h)) {
						return e;
					}
				}
			}
		}
		return null;
	}

	private ArrayList<EditText> measureHeader() {
		ArrayList<EditText> viewlist = new ArrayList<EditText>();
		Stack<View> viewStack = new Stack<View>();
		viewStack.push(this);
		while (!viewStack.empty()) {
			View v = viewStack.pop();
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				// Children are pushed last to first so they pop in child order, which gives a
				// depth-first list in layout order.
				for (int i = vg.getChildCount() - 1; i >= 0; i--) {
					viewStack.push(vg.getChildAt(i));
				}
			} else {
				if (v instanceof EditText) {
					viewlist.add((EditText) v);
				}
			}
		}
		return viewlist;
	}

}
