/*
 * Responds only to the end of an animation. It repaints the activity's animation layout with the
 * orange background and swaps the arrow image for its orange drawable, both taken through the
 * activity's theme.
 */
package unnamed;

import android.view.animation.Animation;

import com.priravan.market.ui.IntelligentClearActivity;
import com.azyx.R;

/**
 * When the green layer has faded out, it takes the orange colours of the progress layer, so it
 * does not show green again once the animation has cleared.
 */
public class ClearAnimationListener implements Animation.AnimationListener {

    final ClearAnimationRunnable runnable;

    public ClearAnimationListener(ClearAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        IntelligentClearActivity activity = runnable.activity;
        // Nothing is repainted once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        IntelligentClearActivity.getAnimLayout(activity).setBackgroundColor(activity.getThemeColor(R.color.clear_bg_orange));
        IntelligentClearActivity.getAnimArrowImage(activity).setImageDrawable(activity.getThemeDrawable(R.drawable.ic_clear_arrow_orange));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
