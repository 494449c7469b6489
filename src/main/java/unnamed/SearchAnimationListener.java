package unnamed;

import android.view.animation.Animation;

import com.priravan.market.ui.SearchActivity;

/**
 * Turns the SearchActivity's animate flag off when an animation starts and back on when it ends,
 * so the flag stays false for the whole run. Repeats change nothing.
 */
public class SearchAnimationListener implements Animation.AnimationListener {

	final SearchActivity activity;

	public SearchAnimationListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		SearchActivity.setAnimateEnabled(activity, false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		SearchActivity.setAnimateEnabled(activity, true);
	}

}
