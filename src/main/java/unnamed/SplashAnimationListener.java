/*
 * Listens to the splash image's fade-in and acts only when it ends. At that point the skip layout
 * becomes visible, and the countdown starts in timerView if the splash's showTimer is set.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Once the splash image has faded in, shows the skip button and, for a cached splash, starts the
 * countdown.
 */
class SplashAnimationListener implements Animation.AnimationListener {
	final SplashView splash;
	final RelativeLayout skipLayout;
	final TextView timerView;

	SplashAnimationListener(SplashView splash, RelativeLayout skipLayout, TextView timerView) {
		this.splash = splash;
		this.skipLayout = skipLayout;
		this.timerView = timerView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		skipLayout.setVisibility(View.VISIBLE);
		// If showTimer is false, the skip button still appears, but no countdown runs.
		if (splash.showTimer) {
			splash.startCountdown(timerView);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
