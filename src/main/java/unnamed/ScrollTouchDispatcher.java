/*
 * Routes touches from a parent to one target view so the target gets horizontal drags. Each event
 * is mapped into target coordinates by BaseActivity.getRelativeMotionEventInView. A down inside
 * the target is remembered, and a move whose horizontal distance from that down beats the vertical
 * one starts a horizontal scroll. After that, every event inside goes to the target until an up or
 * cancel. A true return means the event was consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScrollTouchDispatcher
{
    
    private View targetView;
    
    /**
     * True from the first horizontal move until an up, a cancel or an event outside the target.
     */
    private boolean horizontalScroll;
    
    /**
     * The mapped down event used as the drag origin. It is null when no gesture is being tracked.
     */
    private MotionEvent downEvent = null;
    
    public void setTargetView(View view)
    {
        targetView = view;
    }
    
    // Forwards the event to the target view once a horizontal drag has started inside it
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (targetView != null)
        {
            AtomicBoolean completeInside = new AtomicBoolean(false);
            MotionEvent motionEventInView = BaseActivity.getRelativeMotionEventInView(targetView, event, completeInside);
            if (motionEventInView != null)
            {
                if (completeInside.get())
                {
                    if (horizontalScroll)
                    {
                        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
                        {
                            horizontalScroll = false;
                            downEvent = null;
                        }
                        targetView.onTouchEvent(motionEventInView);
                        return true;
                    }
                    switch (event.getAction())
                    {
                    case MotionEvent.ACTION_DOWN:
                        downEvent = motionEventInView;
                        break;
                    
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        
                        // An up or cancel after a tracked down with no horizontal move still
                        // reaches the target, as a tap, and is consumed.
                        if (downEvent != null)
                        {
                            downEvent = null;

                            targetView.onTouchEvent(motionEventInView);
                            horizontalScroll = false;
                            return true;
                        }
                        
                        break;
                    
                    case MotionEvent.ACTION_MOVE:
                        if (downEvent != null)
                        {
                            // Example: down at (10,10) and move to (30,15) gives dx 20 and dy 5,
                            // so a horizontal scroll starts. Equal distances do not start one.
                            if (Math.abs(motionEventInView.getX() - downEvent.getX()) > Math.abs(motionEventInView.getY() - downEvent.getY()))
                            {
                                horizontalScroll = true;
                                targetView.onTouchEvent(motionEventInView);
                                return true;
                            }
                        }
                        break;
                    }
                }
                else
                {
                    // Leaving the target drops the tracked down. A scroll in progress is ended by
                    // sending the target a cancel.
                    downEvent = null;
                    if (horizontalScroll)
                    {
                        motionEventInView.setAction(MotionEvent.ACTION_CANCEL);
                        targetView.onTouchEvent(motionEventInView);
                        horizontalScroll = false;
                        return true;
                    }
                }
            }
        }
        // False lets the caller handle the event normally.
        return false;
    }
}
