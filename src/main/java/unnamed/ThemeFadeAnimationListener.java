/*
 * Animation listener where only onAnimationEnd acts. It fetches the title bar from the activity,
 * refreshes its theme and starts a 300 ms alpha animation on it from 0 to 1.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.priravan.market.ui.ThemeManagementActivity;

/**
 * Once the title bar has faded out after a theme change, it is redrawn in the new theme and
 * faded back in.
 */
public class ThemeFadeAnimationListener implements Animation.AnimationListener {
	final ThemeManagementActivity activity;

	public ThemeFadeAnimationListener(ThemeManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ActionBarView titleBar = ThemeManagementActivity.getTitleBar(activity);
		// If the activity has no title bar, nothing is refreshed and no fade-in runs.
		if (titleBar != null) {
			titleBar.refreshTheme();
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(300);
			titleBar.startAnimation(fadeIn);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
