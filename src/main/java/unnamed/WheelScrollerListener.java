/*
 * Applies scroller callbacks to a WheelView through its static accessors. At the start it flags
 * scrolling and notifies listeners. It moves the wheel by each delta and caps the offset. On
 * release it scrolls back by the remaining offset, and at the end it clears the offset and
 * redraws.
 */
package unnamed;

import com.priravan.market.ui.widget.wheelview.WheelView;

/**
 * Scrolling callback of a wheel view.
 */
public class WheelScrollerListener implements WheelScrollerCallback {

	final WheelView wheelView;

	public WheelScrollerListener(final WheelView view) {
		this.wheelView = view;
	}

	@Override
	public void onScrollStart() {
		WheelView.setScrolling(wheelView, true);
		wheelView.notifyScrollingStarted();
	}

	@Override
	public void onScroll(final int distance) {
		WheelView.doScroll(wheelView, distance);

		final int height = wheelView.getHeight();
		// The offset is capped at one wheel height in either direction. With a height of 300, an
		// offset of 320 is set to 300 and the scroller stops.
		if (WheelView.getScrollingOffset(wheelView) > height) {
			WheelView.setScrollingOffset(wheelView, height);
			WheelView.getScroller(wheelView).forceStop();
		} else if (WheelView.getScrollingOffset(wheelView) < -height) {
			WheelView.setScrollingOffset(wheelView, -height);
			WheelView.getScroller(wheelView).forceStop();
		}
	}

	@Override
	public void onScrollEnd() {
		if (WheelView.isScrollingView(wheelView)) {
			wheelView.notifyScrollingFinished();
			WheelView.setScrolling(wheelView, false);
		}
		WheelView.setScrollingOffset(wheelView, 0);
		wheelView.invalidate();
	}

	@Override
	public void adjustToItem() {
		// Alignment runs only when the offset is more than 1 px. It scrolls by the whole offset in
		// the default time, since a time of 0 maps to 400 ms.
		if (Math.abs(WheelView.getScrollingOffset(wheelView)) > 1) {
			WheelView.getScroller(wheelView).startScroll(WheelView.getScrollingOffset(wheelView), 0);
		}
	}
}
