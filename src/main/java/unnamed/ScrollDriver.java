/*
 * Runs a Scroller animation and reports its position frame by frame. startScroll restarts the
 * scroller over 300 ms and posts run() only when no chain is running. Each run() advances the
 * scroller, reports the step and reposts itself with postOnAnimation until the scroller finishes.
 * stop() ends the chain.
 */
package unnamed;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Drives a horizontal scroll animation frame by frame on a view, and hands each step to
 * onScrollUpdate. The last step comes with reset set, when the animation has ended.
 */
abstract class ScrollDriver implements Runnable {

	private static final int DURATION_MS = 300;

	private final View animatedView;
	private final Scroller scroller;
	private boolean running;
	private long lastFrameTime;
	private int direction;

	ScrollDriver(View animatedView) {
		this.animatedView = animatedView;
		this.scroller = new Scroller(animatedView.getContext(), new DecelerateInterpolator());
	}

	/**
	 * One step: t is the frame time and dt the time since the last frame, in ms; left and top the
	 * position reached; direction 1 towards larger x, -1 towards smaller.
	 */
	public abstract void onScrollUpdate(long t, int dt, int left, int top, int direction, boolean reset);

	public void startScroll(int fromX, int toX) {
		scroller.forceFinished(true);
		// Equal positions count as direction 1.
		direction = toX >= fromX ? 1 : -1;
		// Only x moves, so top is always 0 in onScrollUpdate.
		scroller.startScroll(fromX, 0, toX - fromX, 0, DURATION_MS);
		// The frame clock is reset, so the first step's dt is measured from this call.
		lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
		// A running chain picks up the new scroll on its next frame; a second post would report
		// every step twice.
		if (!running) {
			running = true;
			animatedView.post(this);
		}
	}

	/**
	 * Ends the animation where it is; no further step is reported.
	 */
	public void stop() {
		scroller.forceFinished(true);
		running = false;
		animatedView.removeCallbacks(this);
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		if (!running) {
			return;
		}
		long now = AnimationUtils.currentAnimationTimeMillis();
		int dt = (int) (now - lastFrameTime);
		lastFrameTime = now;
		boolean more = scroller.computeScrollOffset();
		if (!more) {
			// The last step is still reported, with reset true, and nothing is reposted.
			running = false;
		}
		onScrollUpdate(now, dt, scroller.getCurrX(), scroller.getCurrY(), direction, !more);
		// running is checked again because onScrollUpdate may have called stop().
		if (more && running) {
			animatedView.postOnAnimation(this);
		}
	}
}
