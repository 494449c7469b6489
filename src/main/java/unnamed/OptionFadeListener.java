/*
 * Chains 500 ms linear alpha fades between 1.0 and 0.1 on the view's option text. Each new fade
 * gets this same listener, so the chain continues until the text's animation changes.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * Keeps the option text blinking: each fade that ends starts the opposite one, until
 * setOptionAnimating(false) clears the text's animation.
 */
class OptionFadeListener implements Animation.AnimationListener {
	final ClearProgressView view;
	/**
	 * Starts true, so the first end starts a fade in from 0.1 to 1.0, and later ends alternate.
	 */
	private boolean fadingOut = true;

	OptionFadeListener(ClearProgressView view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// An end event from an animation that is no longer the text's current one, for example
		// after it was cleared or replaced, stops the chain here.
		if (view.optionText.getAnimation() != animation) {
			return;
		}
		fadingOut = !fadingOut;
		AlphaAnimation next = fadingOut ? new AlphaAnimation(1.0F, 0.1F) : new AlphaAnimation(0.1F, 1.0F);
		next.setDuration(500L);
		next.setInterpolator(new LinearInterpolator());
		next.setAnimationListener(this);
		view.optionText.startAnimation(next);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
