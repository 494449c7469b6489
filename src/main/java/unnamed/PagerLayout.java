/*
 * A horizontal pager view that, on each full layout, builds one child per adapter item and lays
 * them side by side one content width apart. It scrolls among them by touch drag and fling, by
 * D-pad focus moves or by setCurrentItem. Animated scrolls go through a PagerScroller that calls
 * back into scrollTo, and every scroll change is mapped to an adapter page that feeds the
 * ScrollCallback and the PageChangeListener. In looping mode scrollTo keeps the position in range
 * by moving children from one end to the other, with baseIndex recording which adapter item sits
 * in child slot 0. Structural changes go through scheduleRelayout, and work that needs the pages
 * built waits in runAfterLayout until onLayout has rebuilt them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PagerLayout extends ViewGroup
{
    private ScrollCallback scrollCallback;
    private PageChangeListener pageListener;
    /**
     * Pages in adapter order, filled by onLayout. Unlike the child order, which scrollTo rotates
     * in looping mode, this list never reorders, so scrollToPage looks pages up here.
     */
    private List items;
    private ScrollDriver scroller;
    private Adapter adapter;
    private boolean edgeEffectsEnabled;
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    private boolean looping;
    private boolean smoothScroll;
    /**
     * Adapter index of the view in child slot 0. scrollTo moves it by one per rotation, and page
     * indexes are derived as wrapIndex(baseIndex, pageOffset).
     */
    private int baseIndex;
    /**
     * Adapter index of the page nearest the scroll position, updated as the scroll passes a
     * half-page point.
     */
    private int currentPage;
    /**
     * Page to land on at the next full layout; it follows currentPage except while a
     * setCurrentItem scroll is in progress.
     */
    private int requestedPage;
    /**
     * Last page passed to onPageChanged, so repeated settles on the same page notify only once; -1
     * lets the next one through.
     */
    private int lastNotifiedPage;
    /**
     * True until onLayout has rebuilt the children from the adapter; while it is true,
     * runAfterLayout queues its actions.
     */
    private boolean needsLayout;
    private List pendingActions;
    /**
     * Set by setCurrentItem and cleared by the next touch down; while set, passing pages update
     * currentPage without firing onPageSelected.
     */
    private boolean userSelecting;
    private boolean dragging;
    /**
     * Copy of the previous down or move event, used to get the drag distance and the time between
     * events.
     */
    private MotionEvent lastMotionEvent;
    /**
     * Horizontal drag speed in pixels per millisecond, positive when the finger moves right.
     */
    private float velocity;
    
    public PagerLayout( Context context )
    {
        super( context );
        
        edgeEffectsEnabled = false;
        // -1 means unset; the first full layout replaces an unset current or requested page with
        // 0.
        baseIndex = currentPage = requestedPage = lastNotifiedPage = -1;
        looping = true;
        needsLayout = true;
        smoothScroll = true;
        userSelecting = false;
        dragging = false;
        lastMotionEvent = null;
        velocity = 0;
        pendingActions = new LinkedList();
        
        initItems();
        // The scroller animates this same view and calls back into scrollTo on each step.
        scroller = new PagerScroller( this, this );
        // ViewGroups skip draw by default; this lets the overridden draw paint the edge glows.
        setWillNotDraw( false );
    }
    
    public boolean isSmoothScroll()
    {
        return smoothScroll;
    }
    
    public ScrollCallback getScrollCallback()
    {
        return scrollCallback;
    }
    
    public boolean isScrollerRunning()
    {
        return scroller.isRunning();
    }
    
    public boolean isDragging()
    {
        return dragging;
    }
    
    /**
     * Takes effect only at the next layout pass, which rebuilds all pages from the adapter.
     */
    public void setAdapter( Adapter adapter )
    {
        this.adapter = adapter;
        
        scheduleRelayout();
    }
    
    public void setScrollCallback( ScrollCallback callback )
    {
        scrollCallback = callback;
    }
    
    public void setPageListener( PageChangeListener listener )
    {
        this.pageListener = listener;
    }
    
    public void setLooping( boolean b )
    {
        this.looping = b;
    }
    
    /**
     * Edge glows are enabled only when both effect objects exist; disabling keeps the objects for
     * a later re-enable.
     */
    public void setEdgeEffects( Context context, boolean b )
    {
        if( b )
        {
            if( leftEdge == null )
                leftEdge = EdgeEffectCompat.create( context );
            
            if( rightEdge == null )
                rightEdge = EdgeEffectCompat.create( context );
            
            edgeEffectsEnabled = (leftEdge != null) && (rightEdge != null);
        }
        else
            edgeEffectsEnabled = false;
    }
    
    private void initItems()
    {
        items = new ArrayList( 5 );
    }
    
    public int getPageWidth()
    {
        return getContentWidth();
    }
    
    protected int getContentWidth()
    {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }
    
    protected int getContentLeft()
    {
        return getPaddingLeft();
    }
    
    protected int getContentRight()
    {
        return getWidth() - getPaddingRight();
    }
    
    /**
     * Children come only from the adapter and are added with addViewInLayout in onLayout and
     * scrollTo, so every public add and remove call is rejected.
     */
    @Override
    public void addView( View child )
    {
        throw new UnsupportedOperationException( "addView(View) is not supported in ViewPager" );
    }
    
    @Override
    public void addView( View child, int index )
    {
        throw new UnsupportedOperationException( "addView(View, int) is not supported in ViewPager" );
    }
    
    @Override
    public void addView( View child, LayoutParams params )
    {
        throw new UnsupportedOperationException( "addView(View, LayoutParams) is not supported in ViewPager" );
    }
    
    @Override
    public void addView( View child, int index, LayoutParams params )
    {
        throw new UnsupportedOperationException( "addView(View, int, LayoutParams) is not supported in ViewPager" );
    }
    
    @Override
    public void removeView( View view )
    {
        throw new UnsupportedOperationException( "removeView(View) is not supported in ViewPager" );
    }
    
    @Override
    public void removeViewAt( int index )
    {
        throw new UnsupportedOperationException( "removeViewAt(int) is not supported in ViewPager" );
    }
    
    @Override
    public void removeAllViews()
    {
        throw new UnsupportedOperationException( "removeAllViews() is not supported in ViewPager" );
    }
    
    /**
     * Marks the children stale and asks for layout, so onLayout rebuilds from the adapter rather
     * than just re-placing the existing views.
     */
    public void scheduleRelayout()
    {
        needsLayout = true;
        requestLayout();
    }
    
    /**
     * Defers the action until the next rebuild in onLayout, or runs it now if no rebuild is
     * pending, so the action can rely on the pages existing and being positioned.
     */
    public void runAfterLayout( Runnable action )
    {
        if( needsLayout )
            pendingActions.add( action );
        else
            action.run();
    }
    
    /**
     * Runs queued actions in order, then empties the queue. onLayout clears needsLayout first, so
     * an action that calls runAfterLayout without scheduling a relayout runs at once instead of
     * being added to the list being iterated.
     */
    protected void runPendingActions()
    {
        for( Iterator i = pendingActions.iterator(); i.hasNext(); )
        {
            Runnable action = (Runnable)i.next();
            action.run();
        }
        
        pendingActions.clear();
    }
    
    /**
     * When looping, turns a slot index plus an offset into an index in 0..count-1; with 5
     * children, 3+4 gives 2 and -1 gives (0+1)*5-1 = 4. Otherwise negatives clamp to 0. With no
     * children the result is -1, and with one child it is always 0.
     */
    protected int wrapIndex( int index, int offset )
    {
        int count = getChildCount();
        
        if( count == 0 )
            return -1;
        else if( count == 1 )
            return 0;
        
        index += offset;
        
        if( looping )
        {
            if( index >= 0 )
                return index % count;
            else
                return (-index / count + 1) * count + index;
        }
        else
        {
            if( index < 0 )
                return 0;
            else if( index > count )
                return count;
            else
                return index;
        }
    }
    
    /**
     * Notifies onPageSelected once right away and then scrolls; userSelecting stops the pages
     * crossed by the animation from firing their own selections. An index outside the page list
     * still notifies but does not scroll.
     */
    public void setCurrentItem( int index, boolean smooth )
    {
        requestedPage = index;
        userSelecting = true;
        notifyPageSelected( requestedPage );
        scrollToPage( index, smooth );
    }
    
    /**
     * Animates from the current scroll X when smooth is set and delta is non-zero; otherwise it
     * jumps at once. A zero delta still reaches scrollTo, whose unchanged-position branch can
     * dispatch the page change.
     */
    protected void scrollByOffset( int delta, boolean smooth )
    {
        if( (delta != 0) && smooth )
            scroller.startScroll( getScrollX(), getScrollX() + delta );
        else
            scrollBy( delta, 0 );
    }
    
    /**
     * A zero page width counts as a boundary, which also avoids a modulo by zero.
     */
    protected boolean isAtPageBoundary()
    {
        int pw = getPageWidth();
        return (pw == 0) || ((getScrollX() % pw) == 0);
    }
    
    /**
     * Snaps in the fling direction. With width 100 and scroll X 230, a rightward finger (positive
     * velocity) scrolls by -30 to 200, and a leftward one scrolls by +70 to 300. Zero velocity
     * falls back to settle. When already on a boundary, a leftward fling still moves a full page.
     */
    protected void settleAfterFling( float velocity, boolean smooth )
    {
        if( getChildCount() == 0 )
            return;
        
        int pw = getPageWidth();
        
        if( looping )
        {
            if( velocity > 0 )
                scrollByOffset( -(getScrollX() % pw), smooth );
            else if( velocity < 0 )
                scrollByOffset( pw - (getScrollX() % pw), smooth );
            else
                settle( smooth );
        }
        else
        {
            int sx = getScrollX();
            int max = (getChildCount() - 1) * pw;
            
            if( sx < 0 )
            {
                scrollByOffset( sx, smooth );
            }
            else if( sx > max )
            {
                scrollByOffset( sx - max, smooth );
            }
            else if( velocity > 0 )
                scrollByOffset( -(getScrollX() % pw), smooth );
            else if( velocity < 0 )
                scrollByOffset( pw - (getScrollX() % pw), smooth );
            else
                settle( smooth );
        }
    }
    
    /**
     * Snaps to the nearest page boundary. delta starts as the forward distance to the next
     * boundary and becomes the backward distance when that forward distance is at least half a
     * page. With width 100, X 230 gives 70, then -30 to land on 200; X 280 keeps +20 to reach 300;
     * X 250 goes back; on a boundary delta ends at 0.
     */
    protected void settle( boolean smooth )
    {
        if( getChildCount() == 0 )
            return;
        
        int pw = getPageWidth();
        int delta = pw - getScrollX() % pw;
        
        if( looping )
        {
            if( pw <= delta * 2 )
                delta -= pw;
        }
        else
        {
            int sx = getScrollX();
            int max = (getChildCount() - 1) * pw;
            
            if( sx < 0 )
            {
                delta = sx;
            }
            else if( sx > max )
            {
                delta = sx - max;
            }
            else if( pw <= delta * 2 )
                delta -= pw;
        }
        
        scrollByOffset( delta, smooth );
    }
    
    /**
     * The index is an adapter position looked up in items; an out-of-range index does nothing and
     * returns false.
     */
    protected boolean scrollToPage( int index, boolean smooth )
    {
        if( (index < items.size()) && (index >= 0) )
            return scrollToView( (View)items.get( index ), smooth );
        else
            return false;
    }
    
    /**
     * Targets the scroll X that puts the view's left edge at the content's left padding; a child
     * at left 210 with padding 10 needs scroll X 200. A view that is not currently a child is
     * ignored.
     */
    protected boolean scrollToView( View view, boolean smooth )
    {
        if( (view != null) && (indexOfChild( view ) != -1) )
        {
            final int dt = view.getLeft() - getContentLeft();
            scrollByOffset( dt - getScrollX(), smooth );
            return true;
        }
        else
            return false;
    }
    
    /**
     * Without looping, X is clamped to 0..(n-1)*pageWidth; with looping, end children are moved to
     * the other end until X fits. When X ends up equal to the current value, the framework scroll
     * is skipped, so the page bookkeeping that onScrollChanged would do is repeated here.
     */
    @Override
    public void scrollTo( int newX, int newY )
    {
        int n = getChildCount();
        
        if( n < 1 )
            return;
        
        int pw = getPageWidth();
        int scrollRange = pw * (n - 1);
        
        boolean relayout = false;
        
        if( looping )
        {
            // rotate the children so the scroll position stays inside the range
            for(; newX > scrollRange; )
            {
                // Each pass moves child 0 to the end. With 3 children and width 100 the range is
                // 200, so X 250 becomes 150, child 0 shifts right by 200, the others shift left by
                // 100, and baseIndex advances one adapter position.
                relayout = true;
                newX -= pw;
                int newIndex = wrapIndex( baseIndex, 1 );
                baseIndex = newIndex;
                View topView = getChildAt( 0 );
                topView.offsetLeftAndRight( scrollRange );
                
                for( int i = 1; i < n; i++ )
                    getChildAt( i ).offsetLeftAndRight( -pw );
                
                // Re-adding at the end makes the moved view last in child order, matching its new
                // position; its size is forced to fill the parent.
                removeViewInLayout( topView );
                LayoutParams lp = topView.getLayoutParams();
                
                if( lp == null )
                    lp = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
                else
                {
                    lp.width = LayoutParams.FILL_PARENT;
                    lp.height = LayoutParams.FILL_PARENT;
                }
                
                addViewInLayout( topView, -1, lp, true );
            }
            
            for(; newX < 0; )
            {
                // Mirror case: the last child moves to the front, X grows by a page and baseIndex
                // steps back one, wrapping below 0.
                relayout = true;
                newX += pw;
                int newIndex = wrapIndex( baseIndex, -1 );
                baseIndex = newIndex;
                View bottomView = getChildAt( n - 1 );
                bottomView.offsetLeftAndRight( -scrollRange );
                
                for( int i = 0; i < (n - 1); i++ )
                    getChildAt( i ).offsetLeftAndRight( pw );
                
                removeViewInLayout( bottomView );
                LayoutParams lp = bottomView.getLayoutParams();
                
                if( lp == null )
                    lp = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
                else
                {
                    lp.width = LayoutParams.FILL_PARENT;
                    lp.height = LayoutParams.FILL_PARENT;
                }
                
                addViewInLayout( bottomView, 0, lp, true );
            }
        }
        else
        {
            // Without looping, X stops at the first and last page.
            if( newX < 0 )
                newX = 0;
            else if( newX > scrollRange )
                newX = scrollRange;
        }
        
        int prevX = getScrollX();
        boolean stopped = prevX == newX;
        
        // A rotation changed child order and positions but not X, so a layout pass is requested
        // and the current page is recomputed here.
        if( stopped )
        {
            if( relayout )
                requestLayout();
            
            if( isAtPageBoundary() && !isScrollerRunning() )
            {
                if( relayout )
                {
                    // Same half-page rule as onScrollChanged: past the middle of a page, the next
                    // page counts as current.
                    int pageIndex = prevX / pw;
                    int offset = prevX - pageIndex * pw;
                    int nextIndex;
                    
                    if( offset * 2 > pw )
                        nextIndex = wrapIndex( baseIndex, pageIndex + 1 );
                    else
                        nextIndex = wrapIndex( baseIndex, pageIndex );
                    
                    boolean changed = currentPage != nextIndex;
                    
                    if( changed )
                    {
                        currentPage = nextIndex;
                        
                        if( !userSelecting )
                        {
                            requestedPage = currentPage;
                            notifyPageSelected( requestedPage );
                        }
                    }
                }
                
                // Reported only once the position rests on a boundary with no animation running;
                // dispatchPageChange drops repeats of the same page.
                dispatchPageChange( currentPage, dragging );
            }
        }
        else
            super.scrollTo( newX, newY );
    }
    
    private void notifyScrolled( int pageIndex, int offset, int width )
    {
        if( scrollCallback != null )
            scrollCallback.onPageScrolled( pageIndex, offset, width );
    }
    
    private void notifyPageSelected( int page )
    {
        if( pageListener != null )
            pageListener.onPageSelected( page );
    }
    
    /**
     * Passes the dragging flag as the second argument, and skips the listener when the page equals
     * the last one reported.
     */
    private void dispatchPageChange( int page, boolean state )
    {
        if( page != lastNotifiedPage )
        {
            lastNotifiedPage = page;
            
            if( pageListener != null )
                pageListener.onPageChanged( page, state );
        }
    }
    
    /**
     * Maps the new X to a page plus an offset of at most half a page. With width 100, X 260 is
     * page 2 plus 60, which is past half, so the page becomes wrapIndex(baseIndex, 3) and the
     * offset becomes -40. The callback therefore gets offsets above -50 and up to 50.
     */
    @Override
    protected void onScrollChanged( int l, int t, int oldl, int oldt )
    {
        int pw = getPageWidth();
        int pageIndex = l / pw;
        int offset = l - pageIndex * pw;
        int nextIndex;
        
        if( offset * 2 > pw )
        {
            offset -= pw;
            nextIndex = wrapIndex( baseIndex, pageIndex + 1 );
        }
        else
            nextIndex = wrapIndex( baseIndex, pageIndex );
        
        boolean changed = currentPage != nextIndex;
        
        if( changed )
        {
            currentPage = nextIndex;
            
            // While a setCurrentItem scroll is in progress the new page is tracked silently;
            // otherwise requestedPage follows it and onPageSelected fires.
            if( !userSelecting )
            {
                requestedPage = currentPage;
                notifyPageSelected( requestedPage );
            }
        }
        
        super.onScrollChanged( l, t, oldl, oldt );
        invalidate();
        notifyScrolled( currentPage, offset, pw );
        
        if( isAtPageBoundary() && !isScrollerRunning() )
            dispatchPageChange( currentPage, dragging );
    }
    
    /**
     * Takes the full spec sizes, zeroing the width when the width mode is 0 and the height for any
     * mode other than the two tested. Each child is then measured to the padded content size.
     */
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        int wMode = MeasureSpec.getMode( widthMeasureSpec );
        int hMode = MeasureSpec.getMode( heightMeasureSpec );
        int maxWidth = MeasureSpec.getSize( widthMeasureSpec );
        int maxHeight = MeasureSpec.getSize( heightMeasureSpec );
        
        if( wMode == 0 )
            maxWidth = 0;
        
        if( (hMode != 1073741824) && (hMode != Integer.MIN_VALUE) )
            maxHeight = 0;
        
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int contentHeight = maxHeight - getPaddingTop() - getPaddingBottom();
        
        for( int i = 0; i < getChildCount(); i++ )
        {
            View child = getChildAt( i );
            child.measure( MeasureSpec.makeMeasureSpec( contentWidth, 1073741824 ), MeasureSpec.makeMeasureSpec( contentHeight, 1073741824 ) );
        }
        
        setMeasuredDimension( maxWidth, maxHeight );
    }
    
    /**
     * A size change or scheduleRelayout triggers a full rebuild. The scroller stops, every child
     * is dropped, and one new view per adapter position is created with no convertView. Each view
     * is sized to the content box and placed beside the last; with padding 10 on each side and
     * width 120, page 0 spans 10..110 and page 1 spans 110..210. The pager then jumps to
     * requestedPage without animation, reports it selected, and runs the queued actions.
     */
    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        needsLayout |= changed;
        
        if( needsLayout )
        {
            needsLayout = false;
            scroller.stop();
            items.clear();
            removeAllViewsInLayout();
            
            if( adapter != null )
            {
                int n = adapter.getCount();
                
                if( n > 0 )
                {
                    // The rebuild restores adapter order, so child 0 is adapter position 0 again.
                    baseIndex = 0;
                    
                    if( currentPage == -1 )
                        currentPage = baseIndex;
                    
                    if( requestedPage == -1 )
                        requestedPage = baseIndex;
                    
                    // Clearing the last reported page lets the first settle after a rebuild notify
                    // onPageChanged again.
                    lastNotifiedPage = -1;
                    final int dw = r - l - getPaddingLeft() - getPaddingRight();
                    final int dh = b - t - getPaddingTop() - getPaddingBottom();
                    int left = getPaddingLeft();
                    int top = getPaddingTop();
                    int bottom = top + dh;
                    int right = left + dw;
                    
                    for( int i = 0; i < n; i++ )
                    {
                        View child = adapter.getView( i, null, this );
                        
                        if( child != null )
                            items.add( child );
                        else
                        {
                            // A null view logs an error and returns at once, before the scroll to
                            // requestedPage and before the queued actions run.
                            Logger.e( "getView should not return null!" );
                            return;
                        }
                        
                        LayoutParams lp = child.getLayoutParams();
                        
                        if( lp == null )
                            lp = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
                        else
                        {
                            lp.width = LayoutParams.FILL_PARENT;
                            lp.height = LayoutParams.FILL_PARENT;
                        }
                        
                        addViewInLayout( child, -1, lp );
                        child.measure( MeasureSpec.makeMeasureSpec( dw, 1073741824 ), MeasureSpec.makeMeasureSpec( dh, 1073741824 ) );
                        child.layout( left, top, right, bottom );
                        left = right;
                        right += dw;
                    }
                    
                    scrollToPage( requestedPage, false );
                    notifyPageSelected( requestedPage );
                }
            }
            
            runPendingActions();
        }
        else
            relayoutChildren( l, t, r, b );
    }
    
    /**
     * Re-applies each child's current bounds, keeping the offsets scrollTo applied during rotation
     * instead of recomputing positions.
     */
    protected void relayoutChildren( int l, int t, int r, int b )
    {
        for( int i = 0; i < getChildCount(); i++ )
        {
            View child = getChildAt( i );
            child.layout( child.getLeft(), child.getTop(), child.getRight(), child.getBottom() );
        }
    }
    
    /**
     * Consumes every event. Down stops any animation and ends a setCurrentItem in progress, move
     * scrolls by the finger's horizontal travel, and up or cancel snaps to a page.
     */
    @Override
    public boolean onTouchEvent( MotionEvent ev )
    {
        float x = ev.getX();
        
        if( ev.getAction() == MotionEvent.ACTION_DOWN )
        {
            lastMotionEvent = MotionEvent.obtain( ev );
            dragging = true;
            scroller.stop();
            userSelecting = false;
            velocity = 0;
        }
        else if( ev.getAction() == MotionEvent.ACTION_MOVE )
        {
            float dx;
            
            if( lastMotionEvent != null )
            {
                // dx is positive when the finger moves left, which scrolls toward later pages;
                // velocity takes the opposite sign and is in pixels per millisecond.
                dx = lastMotionEvent.getX() - x;
                long dt = ev.getEventTime() - lastMotionEvent.getEventTime();
                velocity = -dx / dt;
            }
            else
            {
                dx = 0;
                velocity = 0;
            }
            
            lastMotionEvent = MotionEvent.obtain( ev );
            
            if( !looping )
            {
                // after the last page
                if( dx > 0 )
                {
                    // With glows, the drag is not clamped here; the overshoot past the last page
                    // pulls the right glow as a fraction of the inner width. With width 100, 3
                    // pages, X 180 and dx 50, the overshoot is 30 and scrollTo clamps X to 200.
                    // Without glows, dx is cut to the distance left to the last page.
                    if( edgeEffectsEnabled )
                    {
                        if( dx > (getChildCount() - 1) * getPageWidth() - getScrollX() )
                        {
                            float y = dx - (getChildCount() - 1) * getPageWidth() + getScrollX();
                            rightEdge.onPull( Math.abs( y ) / getInnerWidth() );
                            postInvalidate();
                        }
                    }
                    else
                        dx = Math.min( dx, (getChildCount() - 1) * getPageWidth() - getScrollX() );
                }
                else if( dx < 0 )
                {
                    // Before the first page the overshoot pulls the left glow; otherwise, and
                    // always without glows, dx is limited to the distance back to X 0.
                    if( edgeEffectsEnabled )
                    {
                        // before the first page
                        if( dx < -getScrollX() )
                        {
                            float y = -dx - getScrollX();
                            leftEdge.onPull( Math.abs( y ) / getInnerWidth() );
                            postInvalidate();
                        }
                        else
                            dx = Math.max( dx, -getScrollX() );
                    }
                    else
                        dx = Math.max( dx, -getScrollX() );
                }
            }
            
            scrollBy( (int)dx, 0 );
        }
        else if( ev.getAction() == MotionEvent.ACTION_UP )
        {
            // Releasing lets the glows fade out.
            if( edgeEffectsEnabled )
            {
                leftEdge.onRelease();
                rightEdge.onRelease();
            }
            
            long dt;
            
            // dt is the time since the last down or move; with no previous event the release
            // counts as too slow to fling.
            if( lastMotionEvent != null )
            {
                dt = ev.getEventTime() - lastMotionEvent.getEventTime();
                lastMotionEvent = null;
            }
            else
                dt = Long.MAX_VALUE;
            
            dragging = false;
            
            // A fling needs the last move within 500 ms and a speed above 0.2 px/ms; otherwise the
            // pager snaps to the nearest page.
            if( (dt < 500) && (Math.abs( velocity ) > 0.2f) )
                settleAfterFling( velocity, isSmoothScroll() );
            else
                settle( isSmoothScroll() );
            
            velocity = 0;
        }
        else if( ev.getAction() == MotionEvent.ACTION_CANCEL )
        {
            if( edgeEffectsEnabled )
            {
                leftEdge.onRelease();
                rightEdge.onRelease();
            }
            
            // Cancel never flings; it always snaps to the nearest page.
            lastMotionEvent = null;
            dragging = false;
            settle( isSmoothScroll() );
            velocity = 0;
        }
        
        return true;
    }
    
    /**
     * Draws the glows after the content, each in a rotated canvas that is restored afterwards, and
     * keeps posting redraws while either glow's draw returns true.
     */
    @Override
    public void draw( Canvas canvas )
    {
        super.draw( canvas );
        
        if( edgeEffectsEnabled )
        {
            boolean needsInvalidate = false;
            
            if( !leftEdge.isFinished() )
            {
                final int restoreCount = canvas.save();
                final int height = getHeight() - getPaddingTop() - getPaddingBottom();
                final int width = getWidth();
                // Rotating 270 degrees lays the glow along the left edge, sized to the padded
                // height and the full width.
                canvas.rotate( 270 );
                canvas.translate( -height + getPaddingTop(), 0 );
                leftEdge.setSize( height, width );
                needsInvalidate |= leftEdge.draw( canvas );
                canvas.restoreToCount( restoreCount );
            }
            
            if( !rightEdge.isFinished() )
            {
                final int restoreCount = canvas.save();
                final int width = getWidth();
                final int height = getHeight() - getPaddingTop() - getPaddingBottom();
                canvas.rotate( 90 );
                // Rotating 90 degrees and shifting by items.size() view widths places the glow
                // against the right end of the last page in scrolled canvas coordinates.
                canvas.translate( -getPaddingTop(), -(items.size() * width) );
                rightEdge.setSize( height, width );
                needsInvalidate |= rightEdge.draw( canvas );
                canvas.restoreToCount( restoreCount );
            }
            
            if( needsInvalidate )
                postInvalidate();
        }
    }
    
    private int getInnerWidth()
    {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }
    
    /**
     * Children get the key first; only an unhandled D-pad left or right press moves focus between
     * pages.
     */
    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
        boolean handled = super.dispatchKeyEvent( event );
        
        if( (event.getAction() == KeyEvent.ACTION_DOWN) && !handled )
        {
            // We might have the focus but not visible, so scroll to the
            // selected item
            if( KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() )
            {
                handled = moveRight();
            }
            else if( KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() )
            {
                handled = moveLeft();
            }
        }
        
        return handled;
    }
    
    /**
     * Moves focus to the next child slot, which exists only when the focused child is not last, so
     * wrapIndex never wraps here. If that child's right edge lies past the visible content, the
     * pager scrolls to it. The slot is converted with wrapIndex(baseIndex, slot) first, because
     * setCurrentItem takes adapter positions.
     */
    protected boolean moveRight()
    {
        boolean handled = false;
        View currentFocused = getFocusedChild();
        
        if( currentFocused != null )
        {
            int index = indexOfChild( currentFocused );
            
            if( index < (getChildCount() - 1) )
            {
                int indexToFocus = wrapIndex( index, 1 );
                View nextFocused = getChildAt( indexToFocus );
                nextFocused.requestFocus( FOCUS_RIGHT );
                
                // If we focus on something we're not looking at, scroll
                if( (nextFocused.getRight() - getScrollX()) > getContentRight() )
                    setCurrentItem( wrapIndex( baseIndex, indexToFocus ), true );
                
                handled = true;
            }
        }
        
        return handled;
    }
    
    /**
     * Mirror of moveRight: it needs a focused child after slot 0, and it scrolls when the previous
     * child's left edge is left of the content's left padding.
     */
    protected boolean moveLeft()
    {
        boolean handled = false;
        View currentFocused = getFocusedChild();
        
        if( currentFocused != null )
        {
            int index = indexOfChild( currentFocused );
            
            if( index > 0 )
            {
                int indexToFocus = wrapIndex( index, -1 );
                View nextFocused = getChildAt( indexToFocus );
                nextFocused.requestFocus( FOCUS_LEFT );
                
                // If we focus on something we're not looking at, scroll
                if( (nextFocused.getLeft() - getScrollX()) < getContentLeft() )
                    setCurrentItem( wrapIndex( baseIndex, indexToFocus ), true );
                
                handled = true;
            }
        }
        
        return handled;
    }
}
