/*
 * List view base that applies the page background and removes both dividers and the selector
 * highlight. It also guards its layout, key, touch and focus handling. Each guarded override calls
 * the ListView version inside a catch of Throwable and logs any failure through Logger. For the
 * two dispatch methods, a failure reports the event as not handled.
 */
package com.priravan.market.ui.widget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.azyx.R;

import unnamed.BaseActivity;
import unnamed.PinnedHeaderListView;
import unnamed.Logger;
import unnamed.ReflectUtil;

public class MarketListView extends PinnedHeaderListView {

	private BaseActivity themeContext;

	public MarketListView(BaseActivity context) {
		super(context);
		themeContext = context;
		setCacheColorHint(themeContext.getColor(R.color.bg_page));
		setBackgroundColor(themeContext.getColor(R.color.bg_page));
		setDivider(null);
		setSelector(context.getThemeDrawable(R.drawable.nothing));

		// setOverscrollFooter is invoked through reflection with a null drawable, and only on API
		// level 9 or later, where ListView has it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			ReflectUtil.invokeMethod(Void.class, ListView.class,
					"setOverscrollFooter", new Class[] { Drawable.class }, this,
					new Object[] { null });
		}

	}

	@Override
	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (Throwable t) {
			Logger.logException(t);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Stays false when the dispatch throws, so the caller treats the key as unhandled.
		boolean ret = false;
		try {
			ret = super.dispatchKeyEvent(event);
		} catch (Throwable t) {
			Logger.logException(t);
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean r = false;
		try {
			r = super.dispatchTouchEvent(ev);
		} catch (Throwable t) {
			Logger.logException(t);
		}
		return r;
	}

	@Override
	public void onFocusChanged(boolean hasteFocus, int direction,
			Rect previouslyFocusedRect) {
		try {
			super.onFocusChanged(hasteFocus, direction, previouslyFocusedRect);
		} catch (Throwable t) {
			Logger.logException(t);
		}
	}

}
