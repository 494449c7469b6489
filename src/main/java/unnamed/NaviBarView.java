/*
 * Each adapter item becomes a clickable child view, and the observer rebuilds them whenever the
 * adapter changes. The selection is an index kept in step with the children's selected state.
 * dispatchDraw draws the selector before the children, between the two tabs around
 * selectorPosition. That position is set in one of three ways: by the pager's scroll callback, by
 * a timed slide after a tap, or by a direct jump. The width flags choose each tab's layout params,
 * and onLayout gives the parent a larger touch area.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Tab bar: one view per adapter item in a row, with the selector drawable under the selected tab.
 * Tied to a pager, the selector follows the pager's scroll and a selected tab turns the pager to
 * its page.
 */
public class NaviBarView extends LinearLayout implements View.OnClickListener, ScrollCallback {

	/**
	 * Length of the selector slide after a tap when smoothSelect is on and no pager is attached.
	 */
	private static final int SELECT_ANIMATION_MS = 200;

	private Adapter adapter;
	/**
	 * Registered in setAdapter and unregistered when the adapter is replaced; both a change and an
	 * invalidation rebuild every tab.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};
	private TabListener tabListener;
	private TabSelectListener selectListener;
	private ActionListener actionListener;
	private PagerLayout pager;
	private Drawable selectorDrawable;
	private int selection;
	private int tabCount = -1;
	private int itemWidth = -1;
	private boolean equalWidth;
	private boolean fillWidth;
	private boolean autoFit;
	private boolean smoothSelect;
	private int touchExpansionX;
	private int touchExpansionBottom;

	/** Where the selector is drawn, in tabs: 1.5 is halfway between the second and third tab. */
	private float selectorPosition;
	/**
	 * The selector position where the tap slide began; animationStart holds the slide's start time
	 * in milliseconds, or -1 while no slide runs.
	 */
	private float animationFrom;
	private long animationStart = -1;

	public NaviBarView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setWillNotDraw(false);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			// Unregistering the old adapter stops its changes from rebuilding this bar.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuildItems();
	}

	public void setTabListener(TabListener listener) {
		this.tabListener = listener;
	}

	public void setSelectListener(TabSelectListener listener) {
		this.selectListener = listener;
	}

	public void setActionListener(ActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * At most this many tabs are shown; -1 shows every item of the adapter.
	 */
	public void setTabCount(int count) {
		this.tabCount = count;
		rebuildItems();
	}

	public int getItemCount() {
		int count = adapter == null ? 0 : adapter.getCount();
		// For example, tabCount 3 with 5 items shows 3 tabs; with 2 items it shows 2.
		return tabCount >= 0 ? Math.min(tabCount, count) : count;
	}

	/**
	 * A fixed tab width in pixels; -1 lets the tabs share the bar's width.
	 */
	public void setItemWidth(int width) {
		this.itemWidth = width;
		// Replaces the params of the existing tabs, so a width change takes effect without
		// rebuilding them.
		applyItemLayout();
	}

	public void setEqualWidth(boolean equalWidth) {
		this.equalWidth = equalWidth;
		applyItemLayout();
	}

	public void setFillWidth(boolean fillWidth) {
		this.fillWidth = fillWidth;
		applyItemLayout();
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
		applyItemLayout();
	}

	public void setSmoothSelect(boolean smoothSelect) {
		this.smoothSelect = smoothSelect;
	}

	public void setSelectorDrawable(Drawable drawable) {
		this.selectorDrawable = drawable;
		invalidate();
	}

	/**
	 * Extends where the tabs take touches: x pixels to each side and bottom pixels below the bar.
	 */
	public void setTouchExpansion(int x, int bottom) {
		this.touchExpansionX = x;
		this.touchExpansionBottom = bottom;
		// requestLayout leads to onLayout, where the enlarged touch area is installed.
		requestLayout();
	}

	public void setPager(PagerLayout pager) {
		this.pager = pager;
		if (pager != null) {
			// The pager reports its scroll to onPageScrolled.
			pager.setScrollCallback(this);
		}
	}

	public void setSwipeLayout(PagerLayout swipeLayout) {
		setPager(swipeLayout);
	}

	public int getSelection() {
		return selection;
	}

	public int getSelectedIndex() {
		return selection;
	}

	public void selectItem(int index, boolean notify) {
		// notify is inverted into setSelection's silent flag.
		setSelection(index, !notify);
	}

	/**
	 * Selects a tab and turns the pager to its page; unless silent, the tab listener is told.
	 */
	public void setSelection(int index, boolean silent) {
		// Out-of-range indexes are ignored, and so is every index when there are no tabs.
		if (index < 0 || index >= getItemCount()) {
			return;
		}
		boolean changed = index != selection;
		selection = index;
		updateSelectedStates();
		if (pager != null) {
			// With a pager, the pager moves, and its scroll callbacks then move the selector, so
			// selectorPosition is not set here.
			pager.setCurrentItem(index, smoothSelect);
		}
		// Without a pager and with smoothSelect on, the selector slides from where it is now to
		// the new tab; in every other case without a pager it jumps.
		if (changed && smoothSelect && pager == null) {
			animationFrom = selectorPosition;
			animationStart = System.currentTimeMillis();
		} else if (pager == null) {
			selectorPosition = index;
		}
		invalidate();
		// The listener is told even when the index equals the current selection; changed only
		// decides whether the selector slides.
		if (!silent && tabListener != null) {
			tabListener.onTabSelected(index);
		}
	}

	@Override
	public void onClick(View view) {
		// Only direct children are tabs; any other view gives -1 and is ignored.
		int index = indexOfChild(view);
		if (index < 0) {
			return;
		}
		// A TabSelectListener takes over every tap, and the bar does not change its selection for
		// it.
		if (selectListener != null) {
			selectListener.onTabItemClick(index, view);
		} else if (index == selection) {
			if (actionListener != null) {
				actionListener.onCurrentTabClicked(index);
			}
		} else {
			setSelection(index, false);
		}
	}

	/**
	 * The pager moved: the selector follows it, and once a page rests the tab of that page is
	 * selected without telling the listener again.
	 */
	@Override
	public void onPageScrolled(int pageIndex, int offset, int width) {
		// Page 1 with an offset of 300 in a width of 600 gives 1.5, halfway to the third tab. A
		// zero width falls back to the page index rather than dividing by zero.
		selectorPosition = width > 0 ? pageIndex + (float) offset / width : pageIndex;
		// Pager movement cancels any running tap slide, so the two do not pull the selector apart.
		animationStart = -1;
		// Only a page at rest, with offset 0, changes the selection, and the tab listener is not
		// called here.
		if (offset == 0 && pageIndex != selection && pageIndex >= 0 && pageIndex < getItemCount()) {
			selection = pageIndex;
			updateSelectedStates();
		}
		invalidate();
	}

	private void rebuildItems() {
		removeAllViews();
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			// convertView is always null, so the adapter builds a new view for every tab on each
			// rebuild.
			View item = adapter.getView(i, null, this);
			if (item == null) {
				continue;
			}
			item.setClickable(true);
			item.setOnClickListener(this);
			addView(item, createItemParams());
		}
		// Keeps the selection within the new tab range; an empty bar keeps 0.
		if (selection >= count) {
			selection = Math.max(0, count - 1);
		}
		// The selector snaps to the selected tab, dropping any slide position or pager offset.
		selectorPosition = selection;
		updateSelectedStates();
	}

	private LayoutParams createItemParams() {
		// A fixed width wins unless equal or fill width is set. The shared modes give each tab
		// width 0 with weight 1, so LinearLayout splits the space evenly. Otherwise a tab wraps
		// its content. autoFit alone does not override a fixed itemWidth.
		if (itemWidth > 0 && !equalWidth && !fillWidth) {
			return new LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (equalWidth || fillWidth || autoFit) {
			return new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		}
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Tabs that share the bar take all the width offered, also when a list measures the bar to
	 * fit (AT_MOST), so that a later exact pass finds the same tab widths.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// && binds tighter than ||, so autoFit counts only when no fixed width is set. For
		// example, AT_MOST 720 becomes EXACTLY 720.
		if ((equalWidth || fillWidth || autoFit && itemWidth <= 0) && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void applyItemLayout() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setLayoutParams(createItemParams());
		}
	}

	private void updateSelectedStates() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == selection);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only the parent can route touches from outside this view's bounds, so the delegate is
		// set on the parent, replacing any it had. A hit rect from 0 to 720 with x 20 becomes -20
		// to 740.
		if ((touchExpansionX > 0 || touchExpansionBottom > 0) && getParent() instanceof View) {
			Rect area = new Rect();
			getHitRect(area);
			area.left -= touchExpansionX;
			area.right += touchExpansionX;
			area.bottom += touchExpansionBottom;
			((View) getParent()).setTouchDelegate(new TouchDelegate(area, this));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The selector is drawn before the children, so the tabs paint over it.
		drawSelector(canvas);
		super.dispatchDraw(canvas);
	}

	private void drawSelector(Canvas canvas) {
		int count = getChildCount();
		if (selectorDrawable == null || count == 0) {
			return;
		}
		float position = selectorPosition;
		if (animationStart >= 0) {
			// 100 ms into the 200 ms slide gives 0.5, so a slide from 0 to 2 puts the selector at
			// 1.
			float fraction = (System.currentTimeMillis() - animationStart) / (float) SELECT_ANIMATION_MS;
			if (fraction >= 1f) {
				animationStart = -1;
				selectorPosition = selection;
				position = selection;
			} else {
				position = animationFrom + (selection - animationFrom) * fraction;
				// Asks for another frame until the slide ends; the frame that reaches 1 snaps to
				// the selection and stops.
				postInvalidateOnAnimation();
			}
		}
		// first is the tab at or left of the position, clamped to the children; second is the next
		// tab, or the same one at the last tab.
		int first = Math.max(0, Math.min(count - 1, (int) Math.floor(position)));
		int second = Math.min(count - 1, first + 1);
		float fraction = Math.max(0f, Math.min(1f, position - first));
		View a = getChildAt(first);
		View b = getChildAt(second);
		// Both edges are interpolated, so the width morphs too. At 1.5 with tabs spanning 0-100,
		// 100-300 and 300-400, a is the second tab and b the third: left is 200 and right is 350.
		int left = (int) (a.getLeft() + (b.getLeft() - a.getLeft()) * fraction);
		int right = (int) (a.getRight() + (b.getRight() - a.getRight()) * fraction);
		// The selector spans the bar's full height.
		selectorDrawable.setBounds(left, 0, right, getHeight());
		selectorDrawable.draw(canvas);
	}
}
