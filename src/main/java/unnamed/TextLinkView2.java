/*
 * ViewFlipper that builds one child per entry of a ListAdapter. Its data observer is registered in
 * setAdapter. refresh stops flipping and recreates every child. show marks the view as shown and
 * starts flipping only when there are two or more children, and that flag makes later refreshes
 * resume flipping. textStyle is applied to every TextView inside each child, both when the
 * children are built and when setStyle changes it.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Text-link ticker: shows the adapter's links one at a time and flips to the next every few
 * seconds with the in and out animations. A click reports the shown link to the change listener.
 */
public class TextLinkView2 extends ViewFlipper implements View.OnClickListener {

	private static final int FLIP_INTERVAL = 5000;

	private ListAdapter adapter;

	private ViewChangeListener changeListener;

	/**
	 * One observer object is moved between adapters, so at most one adapter is registered with
	 * this view at a time.
	 */
	private final DataSetObserver observer = new LayoutChangeObserver(this);

	/** Typeface style of the link texts: Typeface.NORMAL, BOLD or ITALIC. */
	private int textStyle = Typeface.NORMAL;

	/**
	 * Only show sets this flag and nothing here clears it, so after the first show every refresh
	 * restarts flipping.
	 */
	private boolean shown;

	public TextLinkView2(Context context) {
		super(context);
		setFlipInterval(FLIP_INTERVAL);
		setOnClickListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter is unregistered first, so its data changes no longer reach this
			// view's observer.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		refresh();
	}

	public void setChangeListener(ViewChangeListener listener) {
		this.changeListener = listener;
	}

	public void setStyle(int style) {
		this.textStyle = style;
		// Existing children are restyled right away; children built later get the style in
		// refresh.
		for (int i = 0; i < getChildCount(); i++) {
			applyStyle(getChildAt(i));
		}
	}

	public void setWidth(int width) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			// Without existing params the height becomes MATCH_PARENT. With existing params only
			// the width changes.
			params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			params.width = width;
		}
		setLayoutParams(params);
	}

	public int getLinkCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * Rebuilds one child per link from the adapter. Flipping goes on if the view was shown.
	 */
	public void refresh() {
		// Every rebuild starts from a stopped, empty flipper. getView gets null as convertView, so
		// no old view is reused.
		stopFlipping();
		removeAllViews();
		int count = getLinkCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			if (child == null) {
				// Null views are skipped, so the child count can be below getLinkCount. onClick's
				// index is therefore the child position, not the adapter position.
				continue;
			}
			applyStyle(child);
			addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (shown) {
			show();
		}
	}

	/**
	 * Shows the first link; with more than one link they take turns.
	 */
	public void show() {
		shown = true;
		setVisibility(View.VISIBLE);
		// A single link stays still. For example, 1 child stops flipping, while 3 children rotate
		// every 5000 ms.
		if (getChildCount() > 1) {
			startFlipping();
		} else {
			stopFlipping();
		}
	}

	@Override
	public void onClick(View v) {
		if (changeListener != null && getChildCount() > 0) {
			// Reports the displayed child's index and its view; with no children the click is
			// ignored.
			changeListener.onItemChanged(getDisplayedChild(), getCurrentView());
		}
	}

	private void applyStyle(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Keeps the view's current typeface family and changes only its style. Nested groups
			// are walked to any depth.
			text.setTypeface(text.getTypeface(), textStyle);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyStyle(group.getChildAt(i));
			}
		}
	}
}
