/*
 * Lets outside code claim a touch, given in screen coordinates, before the pager.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchInterceptor {

    public abstract boolean shouldInterceptTouch(MotionEvent event);
}
