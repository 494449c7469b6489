package unnamed;

import android.os.Handler;
import android.os.Message;

class ScrollHandler2 extends Handler {

	final FlingController controller;

	ScrollHandler2(final FlingController controller_) {
		this.controller = controller_;
	}

	@Override
	public void handleMessage(final Message msg) {
		controller.scroller.computeScrollOffset();

		// calculate distance and save it
		final int currentY = controller.scroller.getCurrY();
		// The step since the previous message, e.g. lastY 0 and currY -30 scroll by 30.
		final int delta = controller.lastY - currentY;
		controller.lastY = currentY;

		// perform scrolling
		if (delta != 0) {
			controller.listener.onScroll(delta);
		}

		// scrolling is not finished when it comes to final Y
		// so, finish it manually
		if (Math.abs(currentY - controller.scroller.getFinalY()) < 1) {
			controller.scroller.getFinalY();
			controller.scroller.forceFinished(true);
		}

		// Reposts until the scroller finishes. A finished fling triggers alignment, which then
		// posts MSG_STOP.
		if (!controller.scroller.isFinished()) {
			controller.handler.sendEmptyMessage(msg.what);
		} else if (msg.what == controller.MSG_FLING) {
			controller.finishScroll();
		} else {
			controller.stopScrolling();
		}
	}
}
