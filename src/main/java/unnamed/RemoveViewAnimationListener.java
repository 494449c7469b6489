/*
 * When an icon animation ends, removes the icon from the activity's content frame, runs each
 * queued runnable, and then clears the animating flag.
 */
package unnamed;

import android.view.animation.Animation;

class RemoveViewAnimationListener implements Animation.AnimationListener {
	
	final MarketActivity activity;
	
	final IconView iconView;

    RemoveViewAnimationListener(MarketActivity marketActivity, IconView iconView2) {
		this.activity = marketActivity;
		this.iconView = iconView2;
	}

	public void onAnimationStart(Animation animation) {}

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationEnd(Animation animation) {
        this.activity.mContentFrame.removeView(this.iconView);
        // Draining the queue before clearing mIsAnimating means runnables queued during the
        // animation run before the flag reports it finished. Null polls are skipped.
        while (this.activity.mQueue.size() > 0) {
            Runnable runnable = (Runnable) this.activity.mQueue.poll();
            if (runnable != null) {
                runnable.run();
            }
        }
        this.activity.mIsAnimating.set(false);
    }
}
