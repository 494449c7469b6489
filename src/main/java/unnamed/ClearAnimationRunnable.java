/*
 * Runnable that recolours the cleaning screen and then fades it out. The progress area turns
 * orange and the animated area turns green, each with a matching arrow. The animated layout and
 * its arrow then fade from opaque to transparent over two seconds, and a ClearAnimationListener is
 * told when this runnable's animation set ends.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.priravan.market.ui.IntelligentClearActivity;
import com.azyx.R;

public class ClearAnimationRunnable implements Runnable {

    final IntelligentClearActivity activity;

    public ClearAnimationRunnable(IntelligentClearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Colours and drawables come from the activity's theme, so they are read through
        // getThemeColor and getThemeDrawable rather than fixed values.
        IntelligentClearActivity.getProgressLayout(activity).setBackgroundColor(activity.getThemeColor(R.color.clear_bg_orange));
        IntelligentClearActivity.getArrowImage(activity).setImageDrawable(activity.getThemeDrawable(R.drawable.ic_clear_arrow_orange));
        IntelligentClearActivity.getAnimLayout(activity).setBackgroundColor(activity.getThemeColor(R.color.clear_bg_green));
        IntelligentClearActivity.getAnimArrowImage(activity).setImageDrawable(activity.getThemeDrawable(R.drawable.ic_clear_arrow_green));
        
        // One AnimationSet is attached to both views, so the layout and the arrow fade in step
        // over the same 2000 ms. Passing true makes the set share its interpolator with its
        // children.
        AlphaAnimation alphaAnimation = new AlphaAnimation(
                1.0f, 0.0f);
        alphaAnimation.setDuration(2000);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        
        animationSet.setAnimationListener(new ClearAnimationListener(this));
        IntelligentClearActivity.getAnimLayout(activity).setAnimation(animationSet);
        IntelligentClearActivity.getAnimArrowImage(activity).setAnimation(animationSet);
        alphaAnimation.start();
    }
}
