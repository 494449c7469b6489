/*
 * Drives a wheel's vertical scrolling from touch input. Drags are passed to the callback directly
 * as pixel deltas. Flings and programmatic scrolls run on a Scroller that ScrollHandler2 advances
 * through a chain of handler messages. The scroller, lastY, listener, handler and message codes
 * are package-visible so that FlingGestureListener and ScrollHandler2 can share them. A fling
 * chain ends in finishScroll, which asks the callback to snap to an item and then starts a stop
 * chain that ends in onScrollEnd.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 处理轮转、拖动、闪动滚动的手势行为.
 */
public class FlingController {
    
    private float lastTouchY;
    private boolean isScrolling;
    
    Scroller scroller;
    
    private GestureDetector gestureDetector;
    
    WheelScrollerCallback listener;
    
    /**
     * Holds the last Scroller y that was turned into a delta. It is reset to 0 whenever a scroll
     * or fling starts from y 0, so the first step is measured from the start.
     */
    int lastY;
    
    private Context context;
    
    private GestureDetector.SimpleOnGestureListener gestureListener = new FlingGestureListener(this);

    /**
     * 构造函数.
     * 
     * @param context:
     *            Context.
     * @param listener:
     *            WheelScrollerCallback.
     */
    public FlingController(final Context context, final WheelScrollerCallback listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    public void setInterpolator(final Interpolator interpolator) {
        scroller.forceFinished(true);
        // The running animation is stopped before the scroller is replaced with one that uses the
        // new interpolator.
        scroller = new Scroller(context, interpolator);
    }

    public void startScroll(final int offset, final int time) {
        scroller.forceFinished(true);
        lastY = 0;
        // The scroll runs from y 0 to offset; a time of 0 means the default 400 ms.
        scroller.startScroll(0, 0, 0, offset, time != 0 ? time : 400);
        sendMessage(MSG_FLING);
        startScrolling();
    }

    public void forceStop() {
        scroller.forceFinished(true);
    }

    public void setFinalPosition(final int newY, final int time) {
        // Lengthens the running scroll by time milliseconds and moves its end point to newY.
        scroller.extendDuration(time);
        scroller.setFinalY(newY);
    }

    public int getElapsedTime() {
        return scroller.timePassed();
    }
    
    public boolean onTouchEvent(final MotionEvent event){
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            // A new touch stops any fling and drops any pending steps, so the finger takes over at
            // once.
            scroller.forceFinished(true);
            removeMessages();
            break;

        case MotionEvent.ACTION_MOVE:
            // perform scrolling
            final int distance = (int) (event.getY() - lastTouchY);
            if (distance != 0) {
                startScrolling();
                listener.onScroll(distance);
                lastTouchY = event.getY();
            }
            break;
        default:
        	break;
        }

        // An ACTION_UP that the detector does not consume as a fling snaps the wheel to the
        // nearest item; a fling goes through onFling instead.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScroll();
        }
        return true;
    }
    
    void sendMessage(final int msg) {
        // Pending messages are cleared before posting, so only one step chain runs at a time.
        removeMessages();
        handler.sendEmptyMessage(msg);
    }
    
    private void removeMessages() {
        handler.removeMessages(MSG_FLING);
        handler.removeMessages(MSG_STOP);
    }
    
    final void finishScroll() {
        listener.adjustToItem();
        sendMessage(MSG_STOP);
    }
    
    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStart();
        }
    }
    
    void stopScrolling() {
        if (isScrolling) {
            listener.onScrollEnd();
            isScrolling = false;
        }
    }
    
    final int MSG_FLING = 0;
    final int MSG_STOP = 1;
    
    Handler handler = new ScrollHandler2(this);
    
}
