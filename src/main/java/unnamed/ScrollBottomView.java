/*
 * A ScrollView that calls its bottom listener each time it scrolls beyond one view height, until
 * the listener returns true. It also leaves mostly horizontal drags to its children instead of
 * intercepting them.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollBottomView extends ScrollView {
    private boolean bottomReached = false;
    private int touchSlop;
    OnBottomListener bottomListener;
    
    private float downX, downY; 

    public ScrollBottomView(final Context context) {
        super(context);
        
        initTouchSlop(context);
    }
    
    private void initTouchSlop(final Context context){
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(bottomListener!=null)
            if(!bottomReached){
                // t is the vertical scroll offset, and the height check skips calls made before
                // layout. With a height of 800, scrolling to 801 triggers the call.
                if(t > getHeight() && getHeight() > 0)
                    bottomReached = bottomListener.isAtBottom(); 
            }
    }
    
    /**
     * 横向滑动超过touchSlop时不拦截事件。
     */
    @Override 
    public boolean onInterceptTouchEvent(MotionEvent ev) { 
        // 记录按下时的坐标 
        switch (ev.getAction()) { 
        case MotionEvent.ACTION_DOWN: 
            downX = ev.getRawX(); 
            downY = ev.getRawY(); 
            break; 
        case MotionEvent.ACTION_MOVE: 
            float moveX = ev.getRawX(); 
            float moveY = ev.getRawY(); 
            // A drag counts as horizontal once its x movement exceeds the touch slop and also
            // exceeds its y movement. Returning false leaves that gesture with the child.
            if(Math.abs(moveX - downX) > touchSlop && Math.abs(moveX - downX) > Math.abs(moveY - downY)) { 
                return false; 
            } 
        } 
        
        return super.onInterceptTouchEvent(ev); 
    }
}
