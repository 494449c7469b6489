/*
 * Measures itself from the dot drawable's intrinsic size, the item count and the spacing, then
 * draws that one drawable again for each dot, switching its state per dot. Setters that change the
 * size request a layout and a redraw, while a selection change only redraws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Row of dots, one per page, drawn with the indicator drawable; the dot of the shown page is drawn
 * in its selected state.
 */
public class PageIndicator extends View {

	private Drawable indicatorDrawable;
	private int spacing;
	private int itemCount;
	private int selectedIndex;

	public PageIndicator(Context context) {
		super(context);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		requestLayout();
		invalidate();
	}

	public void setIndicatorDrawable(Drawable drawable) {
		this.indicatorDrawable = drawable;
		requestLayout();
		invalidate();
	}

	public void setItemCount(int count) {
		if (count != itemCount) {
			itemCount = count;
			requestLayout();
			invalidate();
		}
	}

	public void setSelectedIndex(int index) {
		// The index is not checked against itemCount; an index outside the range leaves every dot
		// unselected.
		if (index != selectedIndex) {
			selectedIndex = index;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Negative intrinsic sizes, which drawables without one report, count as 0.
		int dotWidth = indicatorDrawable == null ? 0 : Math.max(0, indicatorDrawable.getIntrinsicWidth());
		int dotHeight = indicatorDrawable == null ? 0 : Math.max(0, indicatorDrawable.getIntrinsicHeight());
		int width = getPaddingLeft() + getPaddingRight();
		if (itemCount > 0) {
			// Spacing falls only between dots, so 3 dots 10 px wide with spacing 6 and no padding
			// measure 3*10 + 2*6 = 42 px.
			width += itemCount * dotWidth + (itemCount - 1) * spacing;
		}
		int height = getPaddingTop() + getPaddingBottom() + dotHeight;
		// resolveSize lets the parent's spec cap or override the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (indicatorDrawable == null || itemCount <= 0) {
			return;
		}
		int dotWidth = Math.max(0, indicatorDrawable.getIntrinsicWidth());
		int dotHeight = Math.max(0, indicatorDrawable.getIntrinsicHeight());
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < itemCount; i++) {
			// The one drawable is reused for every dot, so its state and bounds are set anew
			// before each draw.
			indicatorDrawable.setState(i == selectedIndex ? SELECTED_STATE_SET : EMPTY_STATE_SET);
			indicatorDrawable.setBounds(left, top, left + dotWidth, top + dotHeight);
			indicatorDrawable.draw(canvas);
			left += dotWidth + spacing;
		}
	}
}
