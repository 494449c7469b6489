/*
 * Builds ready-to-start view animations: a horizontal shake, a fade-in and an endless spin, each
 * with its own duration and interpolator.
 */
package unnamed;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory
{
    /**
     * Moves the view along X between 0 and direction pixels. The cycle interpolator turns that
     * into seven back-and-forth swings within 1000 ms that end where they began, so direction sets
     * both the amplitude and the side of the first swing.
     */
    public static Animation createShakeAnimation( int direction )
    {
        Animation animation = new TranslateAnimation( TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, direction, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0 );
        animation.setDuration( 1000 );
        animation.setInterpolator( new CycleInterpolator( 7 ) );
        return animation;
    }
    
    public static Animation createFadeInAnimation()
    {
        Animation animation = new AlphaAnimation( 0, 1.0f );
        animation.setDuration( 300 );
        animation.setInterpolator( new AccelerateInterpolator() );
        return animation;
    }
    
    /**
     * Turns a full circle about the view's centre at constant speed and repeats until cancelled;
     * false uses -360 degrees, so the view turns the other way.
     */
    public static Animation createSpinAnimation( boolean clockwise )
    {
        Animation animation = new RotateAnimation( 0, clockwise ? 360 : -360, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f );
        animation.setDuration( 1000 );
        animation.setRepeatCount( Animation.INFINITE );
        animation.setInterpolator( new LinearInterpolator() );
        return animation;
    }
}
