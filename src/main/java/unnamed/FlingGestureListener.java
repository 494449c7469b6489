/*
 * Turns a detected fling into a Scroller fling on the controller and starts its message chain.
 * Scroll events are consumed with no action, because FlingController handles drags itself.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

	final FlingController controller;

	FlingGestureListener(FlingController controller_) {
		this.controller = controller_;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		controller.lastY = 0;
		// The velocity is negated and the bounds cover the full int range, so the fling runs
		// freely and the handler reports its position changes as deltas.
		controller.scroller.fling(0, controller.lastY, 0, ((int) -velocityY), 0, 0, -0x7fffffff,
				0x7fffffff);
		controller.sendMessage(controller.MSG_FLING);
		return true;
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		return true;
	}
}
