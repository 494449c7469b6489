/*
 * A paging layout that decides, gesture by gesture, whether it takes horizontal swipes itself or
 * leaves them to child views. Every event first goes to an optional external interceptor; if the
 * interceptor claims it, the pager's drag is cancelled and the event is swallowed. Otherwise
 * onInterceptTouchEvent feeds the down event to the pager's onTouchEvent, then each move that is
 * mostly horizontal and beyond the touch slop. The last event accepted is kept in downEvent. Moves
 * inside a registered view that can still scroll cancel the pager's drag.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SwipeInterceptLayout extends PagerLayout {
    private MarketActivity host;
    /**
     * Views in which the pager must not take a drag while they can still scroll; adding a view
     * twice is ignored.
     */
    private List ignoredViews;
    private TouchInterceptor touchInterceptor;
    /**
     * Last event the pager accepted in this gesture: the down, then each accepted move. Null means
     * the pager is not tracking the gesture.
     */
    private MotionEvent downEvent = null;
    /**
     * Platform distance in pixels a move must cover to count as a drag; it is checked only while
     * downEvent is still the down itself.
     */
    private int touchSlop;

    public SwipeInterceptLayout(MarketActivity activity) {
        super(activity);
        this.setEdgeEffects(activity, true);
        host = activity;
        ignoredViews = new LinkedList<View>();
        final ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setInterceptor(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }

    public void addIgnoredView(View view) {
        if (!ignoredViews.contains(view))
            ignoredViews.add(view);
    }

    /**
     * Returns the live list, not a copy.
     */
    protected List initItems() {
        return ignoredViews;
    }

    /**
     * Returns true when the event lies inside some registered view that can still scroll, which
     * makes the pager back off.
     */
    protected boolean shouldIntercept(MotionEvent event) {
        Iterator iterator = ignoredViews.iterator();
        while (iterator.hasNext()) {
            View view = (View) iterator.next();
            if (isTouchInside(event, view) && isViewScrollable(event, view) == false) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the view has nothing left to scroll for this move. That is the case when
     * its first child is narrower than the view, or when the finger moved left and scrollX equals
     * child width minus view width plus horizontal padding. Example: view 300 wide, no padding,
     * child 500 wide, scrollX 200, finger moving left: returns true. A view that is not a
     * ViewGroup, an empty group, or no tracked gesture gives false.
     */
    private boolean isViewScrollable(MotionEvent event, View v) {
        boolean ret = false;
        if (v != null && downEvent != null) {
            View childView = null;
            if (v instanceof ViewGroup)
                childView = ((ViewGroup) v).getChildAt(0);
            if (childView != null) {
                boolean dirction = downEvent.getX() - event.getX() > 0;
                int origWidth = v.getMeasuredWidth();
                int childWidth = childView.getMeasuredWidth();
                int scrollX = v.getScrollX();
                int padding = v.getPaddingLeft() + v.getPaddingRight();
                if (origWidth > childWidth) {
                    ret = true;
                } else if (dirction && scrollX > 0 && childWidth - origWidth + padding == scrollX) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchInterceptor != null) {
            // A copy shifted by this view's screen position, so the interceptor sees screen
            // coordinates; the original event is left as is for normal dispatch.
            MotionEvent screenEvent = MotionEvent.obtain(event);
            int location[] = new int[2];
            getLocationOnScreen(location);
            screenEvent.offsetLocation(location[0], location[1]);
            if (touchInterceptor.shouldInterceptTouch(screenEvent)) {
                // The cancel makes the pager drop any drag in progress before the event is
                // swallowed.
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                onTouchEvent(cancelEvent);
                screenEvent.recycle();
                cancelEvent.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;

        // The pager always sees the down event; downEvent is set only if it accepted it. Returning
        // false still passes the down to the children.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (onTouchEvent(event)) {
                downEvent = MotionEvent.obtain(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // Inside a registered view that can still scroll, the pager's drag is cancelled so the
            // child keeps the gesture.
            if (shouldIntercept(event)) {
                if (downEvent != null) {
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    onTouchEvent(cancelEvent);
                }
            } else if (downEvent != null) {
                // Deltas are measured from the last accepted event, not always from the original
                // down.
                float deltaX = event.getX() - downEvent.getX();
                float deltaY = event.getY() - downEvent.getY();
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    // The slop applies only before any move was accepted; after that any
                    // horizontal motion goes to the pager. Example: slop 16, deltaX 20, deltaY 5
                    // starts the drag.
                    float threshold = downEvent.getAction() == MotionEvent.ACTION_DOWN ? touchSlop : 0;
                    if (Math.abs(deltaX) > threshold) {
                        if (onTouchEvent(event)) {
                            // Each accepted move becomes the new reference point for later deltas.
                            downEvent = MotionEvent.obtain(event);
                            ret = true;
                        }
                    } else {
                        // Below the slop, a fast flick can still start the drag. Velocity is
                        // pixels per millisecond, so 10 px in 5 ms gives 2, which is compared with
                        // 100 until a move was accepted and with 0 after.
                        float velocityThreshold = downEvent.getAction() == MotionEvent.ACTION_DOWN ? 100 : 0;
                        float swipeVelocity = Math.abs(deltaX) / (event.getEventTime() - downEvent.getEventTime());
                        if (swipeVelocity > velocityThreshold) {
                            if (onTouchEvent(event)) {
                                downEvent = MotionEvent.obtain(event);
                                ret = true;
                            }
                        }
                    }
                } else if (downEvent != null) {
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    onTouchEvent(cancelEvent);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Up and cancel reach the pager only if it was tracking the gesture; clearing
            // downEvent ends the tracking.
            if (downEvent != null) {
                onTouchEvent(event);
                downEvent = null;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (downEvent != null) {
                onTouchEvent(event);
                downEvent = null;
            }
        }
        // Returns true only for an accepted move; from then on the framework sends the rest of the
        // gesture to this layout instead of the children.
        return ret;
    }

    /**
     * Compares the raw screen position with the view's on-screen rectangle, edges included.
     */
    public static boolean isTouchInside(MotionEvent event, View v) {
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + v.getWidth()
                && y >= location[1] && y <= location[1] + v.getHeight();
    }
}
