/*
 * A ListView that draws a section header pinned over its rows and can let the list be pulled past
 * its ends. A SectionIndexer maps data positions to sections. After each layout or scroll,
 * updateHeaderPosition finds the first row below the top view and asks getSectionHeaderState
 * whether the header is gone, visible or being pushed up by the next section. It then lays the
 * header out to match and reports it to the HeaderUpdateListener. dispatchDraw paints the header
 * after the rows, and touch handling routes taps on it to the click and touch listeners.
 * Overscroll moves content with scrollTo, and a Scroller stepped through a Handler animates the
 * scroll back to 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.SectionIndexer;

public class PinnedHeaderListView extends ListView {
    /**
     * Section header states returned by getSectionHeaderState
     */
    private static final int HEADER_GONE = 0;
    private static final int HEADER_VISIBLE = 1;
    private static final int HEADER_PUSHED_UP = 2;

    /**
     * Section headerを押された時 callの listener
     */
    private HeaderClickListener2 headerClickListener;

    /**
     * サーションヘッダは表示されて、これをチェック
     */
    boolean headerShown;

    /**
     * ヘッダウジェット
     */
    View headerView;
    /**
     * Feeds getFooterHeight; a nonzero footer height makes getSectionHeaderState drop the last
     * data position from header handling.
     */
    private View footerView;
    private int footerDefaultHeight;

    /**
     * Without an indexer getSectionHeaderState returns HEADER_GONE for every position, so no
     * header is drawn.
     */
    private SectionIndexer sectionIndexer;
    /**
     * ScrollViewベースListAdapaterのように、ボトムは空いてる時上に引っ張って
     * バンス 効果が現れます
     */
    private boolean topOverscrollEnabled = false;
    /**
     * Both flags start false; while both are false onTouchEvent passes every event straight to
     * ListView, and the bottom flag also gates the notifyOverscroll(false) calls.
     */
    private boolean bottomOverscrollEnabled = false;

    private HeaderUpdateListener headerUpdateListener;
    private FlingListener flingListener;
    private ScrollStateListener scrollStateListener;
    /**
     * View set through setTabIndicator; it is measured in onLayout and, while offsetByTopView is
     * true, its height pushes the pinned header and the row scans down.
     */
    private View topView;
    /**
     * Animates scrollY back to 0 after an overscroll; flingRunnable reads and applies its current
     * position.
     */
    Scroller scroller;

    /**
     * Header size cached by measureHeader and used by layoutHeader to place the header.
     */
    private int headerWidth;
    private int headerHeight;

    /**
     * When true, header placement and the first-row scans start below getTopViewHeight instead of
     * at 0.
     */
    private boolean offsetByTopView = true;

    /**
     * Gesture tracking for overscroll: the y at ACTION_DOWN, the scaled system touch slop, and the
     * last y consumed by onOverscrollMove.
     */
    private int touchDownY;
    private int touchSlop;
    private float lastTouchY;

    /**
     * SCROLL until the finger passes the slop, then OVERSCROLL until the next ACTION_DOWN resets
     * it.
     */
    private TouchState touchState = TouchState.SCROLL;

    /**
     * Set once per gesture from the first move direction; resetTopOffset and resetBottomOffset act
     * only while their flag is set and clear it afterwards.
     */
    private boolean topOffsetPending = false;
    private boolean bottomOffsetPending = false;

    /**
     * Becomes true after the first onLayout; onScrollChanged ignores calls until then.
     */
    private boolean laidOut = false;
    /**
     * 最後に受け取った measure spec
     */
    private int widthMeasureSpec = -1;
    /**
     * Both specs stay -1 until the first onMeasure; measureHeader reuses them to measure the
     * header outside the normal pass.
     */
    private int heightMeasureSpec = -1;

    private HeaderTouchListener headerTouchListener;
    /**
     * Bound to the thread that created the view; flingRunnable is posted to and removed from it.
     */
    final Handler handler = new Handler();

    /**
     * These flags make detectTopOverscroll and detectBottomOverscroll return true only on the
     * second consecutive qualifying event.
     */
    private boolean topEdgeTriggered = false;
    private boolean bottomEdgeTriggered = false;

    /**
     * Last event y passed through without an edge offset; edge events are shifted by their
     * distance from it.
     */
    private int lastRawY = 0;

    /**
     * Header 手触があるかないか
     */
    boolean touchStartedInHeader = false;
    /**
     * Steps the settle animation: while the scroller runs it applies the current offset and
     * reposts itself 20 ms later; once finished it reports overscroll false.
     */
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            Scroller scroller = PinnedHeaderListView.this.scroller;
            if (!scroller.isFinished()) {
                scroller.computeScrollOffset();
                int i = scroller.getCurrX();
                int j = scroller.getCurrY();
                applyScroll(i, j);
                handler.postDelayed(this, 20L);
            } else {
                notifyOverscroll(false);
            }
        }

        // Scrolls the content, redraws this view and its parent, and repositions the header so it
        // stays fixed on screen while the content moves.
        private void applyScroll(int i, int j) {
            invalidate();
            scrollTo(i, j);
            invalidateParent();
            updateHeaderPosition();
        }
    };

    public PinnedHeaderListView(Context context) {
        super(context);
        initScroller();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public PinnedHeaderListView(
            Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    /**
     * Measured height of the tab indicator, or 0 when there is none or it has not been measured
     * yet; onLayout measures it.
     */
    public int getTopViewHeight() {
        return topView == null || topView.getMeasuredHeight() == 0
                ? 0
                : topView.getMeasuredHeight();
    }

    /**
     * Measured footer height, or footerDefaultHeight when the footer is absent or measured at 0.
     */
    public int getFooterHeight() {
        int i = 0;
        if (footerView != null)
            i = footerView.getMeasuredHeight();
        if ((i == 0) && (footerDefaultHeight != 0))
            i = footerDefaultHeight;
        return i;
    }

    /**
     * Raw adapter count, including ListView's own header and footer views, or 0 with no adapter;
     * isAtBottom compares it with the visible positions.
     */
    private int getAdapterCount() {
        ListAdapter adapter = getAdapter();
        if (adapter == null)
            return 0;
        return adapter.getCount();
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    public void setTabIndicator(View view) {
        topView = view;
    }

    public void setFooterDefaultHeight(int height) {
        footerDefaultHeight = height;
    }

    public void setSectionIndexer(SectionIndexer indexer) {
        sectionIndexer = indexer;
    }

    public void setHeaderUpdateListener(HeaderUpdateListener listener) {
        headerUpdateListener = listener;
    }

    public void setHeaderClickListener(HeaderClickListener2 listener) {
        headerClickListener = listener;
    }

    /**
     * A non-null listener is wrapped so a change to state 1 (SCROLL_STATE_TOUCH_SCROLL) also calls
     * notifyFlingStart before forwarding; all other callbacks pass through unchanged, and null
     * removes the listener.
     */
    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        if (listener == null) {
            super.setOnScrollListener(null);
            return;
        }
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
                if (scrollState == 1)
                    notifyFlingStart();
                listener.onScrollStateChanged(
                        view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view,
                    int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });

    }

    /**
     * Called from every constructor, so scroller and touchSlop exist before any touch; the
     * decelerate interpolator slows the settle animation toward its end.
     */
    private void initScroller() {
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * A non-null header turns off the fading edge; requestLayout makes the next onMeasure and
     * onLayout size and place it, and null leaves the fading edge as it was.
     */
    public void setPinnedHeader(View view) {
        headerView = view;
        if (headerView != null)
            setFadingEdgeLength(0);
        requestLayout();
    }

    /**
     * 指定された位置でsection headerを表示することを決める
     * 
     * @param position
     *            position
     * @return section headerステータス、不可視、表示、押し出されるか
     */
    private int getSectionHeaderState(int position) {
        // Example with SectionedAdapter as indexer, two sections of 2 and 3 rows (data positions
        // 0..6, section headers at 0 and 3): position 2 is the last row before section 1 and gives
        // HEADER_PUSHED_UP; position 3, whose top is still below the header offset, gives
        // HEADER_GONE; position 4 gives HEADER_VISIBLE.
        int state = HEADER_GONE;

        if (headerView == null)
            return state;

        // With a measured footer, the last data position is excluded, so it never gets a header
        // state.
        int lastDataPosition = getDataCount() - 1;
        if (getFooterHeight() != 0)
            lastDataPosition--;

        if ((position < 0) || (position > lastDataPosition) || getCount() == 0)
            return state;

        if (sectionIndexer == null)
            return state;

        // Turns the data position into a child index by adding ListView header views and
        // subtracting the first visible position.
        int listViewPosition = getHeaderViewsCount() + position - getFirstVisiblePosition();
        int headerOffset = getHeaderOffset();

        /** 一番上 */
        if (position == 0) {
            // The first row hides the header while its on-screen top is at or below the header
            // offset, that is, while the list is not scrolled past its start.
            View view = getChildAt(listViewPosition);
            if (view != null
                    && view.getBottom() - getScrollY() >= view.getHeight() + headerOffset)
                return state;
        }

        /** この下を映す */
        if (position == lastDataPosition) {
            // The last data row pushes the header up once its on-screen bottom rises to the
            // header's bottom line.
            View view = getChildAt(listViewPosition);
            if (view != null
                    && view.getBottom() - getScrollY() <= headerView.getMeasuredHeight()
                            + headerOffset)
                return HEADER_PUSHED_UP;
        }

        int currentSection = sectionIndexer.getSectionForPosition(position);

        /** 現在データのsectionとは違うかないかを調べる */
        int nextPosition = sectionIndexer.getPositionForSection(currentSection + 1);
        // The final row of a section pushes the header; -1 means there is no next section, so the
        // last section never pushes.
        if ((nextPosition != -1) && (position == nextPosition - 1))
            return HEADER_PUSHED_UP;

        // previousSection is -1 at the start of the data; a section change is detected when the
        // current section is exactly one past the previous one.
        int previousSection = sectionIndexer.getSectionForPosition(position - 1);

        /** Hidden only while the first row of a section is still below the header area */
        if ((previousSection == -1) || (currentSection != previousSection + 1)
                || (getChildAt(listViewPosition).getTop() - getScrollY() <= headerOffset))
            return HEADER_VISIBLE;

        // Reached only by a section's first row while its top is still below the header area, so
        // that row shows its own section header.
        return HEADER_GONE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The specs are stored so measureHeader can remeasure the header later with the same
        // constraints.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;

        measureHeader();
    }

    /**
     * A header without layout params gets MATCH_PARENT width and WRAP_CONTENT height. An
     * ArrayIndexOutOfBoundsException from measureChild is passed to Logger.error, and the measured
     * size is read anyway.
     */
    private void measureHeader() {
        if (headerView != null) {

            ViewGroup.LayoutParams lp = headerView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            headerView.setLayoutParams(lp);
            try {
                measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.error(e);
            }
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

   /** in order to show header */
   public void refreshHeader() {
       // Re-measures the header, then lays it out again at its existing left, top, right and
       // bottom.
       measureHeader();
       if (headerView != null) {
           headerView.layout(headerView.getLeft(), headerView.getTop(), headerView.getRight(), headerView.getBottom());
       }
   }
   
    /**
     * Distance of the header from the list top: the tab indicator's height when offsetByTopView is
     * set, else 0.
     */
    private int getHeaderOffset() {
        return offsetByTopView ? getTopViewHeight() : 0;
    }

    /**
     * Places the header at its cached width, yOffset below the header offset; callers add
     * getScrollY so the header stays put on screen while content is scrolled with scrollTo.
     */
    private void layoutHeader(int yOffset) {
        if (headerView != null)
            headerView.layout(0, getHeaderOffset() + yOffset,
                    headerWidth, getHeaderOffset() + yOffset + headerHeight);
    }

    /**
     * Runs after layout, on scroll and during overscroll. It takes the first child whose on-screen
     * bottom is below the top view as the header candidate and applies the state from
     * getSectionHeaderState: hide, pin at the offset with alpha 255, or push up with a fading
     * alpha.
     */
    public void updateHeaderPosition() {
        if (headerView != null) {
            int firstDataPosition = getPositionWithoutHeaders(getFirstVisiblePosition());
            int childCount = getChildCount();
            int headerOffset;

            int topViewHeight;
            int firstHeaderPosition;
            boolean found = false;

            if (offsetByTopView)
                topViewHeight = getTopViewHeight();
            else
                topViewHeight = 0;

            int childIndex = 0;
            for (;;) {
                if (childIndex >= childCount) {
                    break;
                }
                View child = getChildAt(childIndex);
                // Rows hidden behind the top view are skipped; the first row that extends past it
                // decides the header.
                headerOffset = child.getBottom() - getScrollY();
                if (headerOffset > topViewHeight) {
                    found = true;
                    break;
                }
                childIndex++;
            }

            // No row reaches below the top view, for example on an empty list, so no header is
            // drawn.
            if (!found) {
                headerShown = false;
                return;
            }

            /** 一番上ヘッダが何かを調べる */
            firstHeaderPosition = firstDataPosition + childIndex;
            int state = getSectionHeaderState(firstHeaderPosition);
            switch (state) {
                case HEADER_GONE: {
                    headerShown = false;
                    break;
                }
                case HEADER_VISIBLE: {

                    measureHeader();
                    // Relayout happens only when the header has moved away from the offset, which
                    // avoids a layout call on every scroll event.
                    if (headerView.getTop() - getScrollY() != getHeaderOffset()) {
                        layoutHeader(getScrollY());
                    }
                    headerShown = true;

                    headerUpdateListener.onHeaderUpdate(headerView,
                            firstHeaderPosition, 0xFF);
                    break;
                }
                case HEADER_PUSHED_UP: {

                    // childIndex still points at the candidate row, so that row's bottom decides
                    // how far the header is pushed.
                    View view = getChildAt(childIndex);
                    if (view != null) {
                        int top = view.getBottom() - getScrollY();
                        headerOffset = getHeaderOffset();
                        int headerOffsetBottom = headerView.getHeight()
                                + getHeaderOffset();
                        int yOffset;
                        int alpha;

                        // Example: offset 0, header height 40, row bottom at 30 gives yOffset 30 -
                        // 40 = -10 and alpha 30 * 255 / 40 = 191, so the header sits 10 px above
                        // the top, partly faded; a bottom of 40 or more leaves it fully shown.
                        if (top < headerOffsetBottom) {
                            yOffset = top - headerOffsetBottom;
                            alpha = (top - headerOffset) * 255
                                    / headerView.getHeight();
                        } else {
                            /** 表示するだけ */
                            alpha = 255;
                            yOffset = 0;
                        }

                        if (headerView.getTop() - getScrollY() != headerOffset + yOffset) {
                            layoutHeader(yOffset + getScrollY());
                        }

                        headerShown = true;
                        headerUpdateListener.onHeaderUpdate(headerView,
                                firstHeaderPosition, alpha);
                    }
                    break;
                }
                default :
                    break;
            }
        }
    }

    /**
     * After the rows are laid out, the header is reset to the offset and repositioned for the
     * current scroll. The top and footer views are not children, so they are measured here to
     * supply getTopViewHeight and getFooterHeight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (headerView != null) {
            layoutHeader(0);
            updateHeaderPosition();
        }

        if (topView != null) {
            measureChildToFit(topView);
        }

        if (footerView != null) {
            measureChildToFit(footerView);
        }

        if (!laidOut)
            laidOut = true;

    }

    /**
     * Measures a view against this list's measured size without adding it as a child. Width is at
     * most the list width. A MATCH_PARENT height is exactly the list height, WRAP_CONTENT is
     * unconstrained, and any other value is exactly that many pixels. Missing params are treated
     * as MATCH_PARENT by WRAP_CONTENT and are not stored on the view.
     */
    private void measureChildToFit(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null)
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                View.MeasureSpec.AT_MOST);

        int heightSpec;
        int height = lp.height;
        if (height == ViewGroup.LayoutParams.MATCH_PARENT)
            heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                    View.MeasureSpec.EXACTLY);
        else {
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT)
                heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                        View.MeasureSpec.UNSPECIFIED);
            else
                heightSpec = View.MeasureSpec.makeMeasureSpec(height,
                        View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
    }

    /**
     * Converts a ListView position to a data position by removing ListView header views; rows
     * inside those header views give negative results.
     */
    public int getPositionWithoutHeaders(int i) {
        return i - getHeaderViewsCount();
    }

    /**
     * Called from SectionedAdapter.onScroll, not the View callback, which takes four ints; skipped
     * until the first layout has run.
     */
    public void onScrollChanged(int i, int j, int k) {
        if ((headerView != null) && (laidOut))
            updateHeaderPosition();
    }

    /**
     * The header is drawn after the rows so it covers them. Any Throwable is passed to
     * Logger.error. A StackOverflowError triggers one retry posted to the message queue, and a
     * second one inside that retry raises a RuntimeException.
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            if (headerShown && headerView != null)
                drawChild(canvas, headerView, getDrawingTime());
        } catch (Throwable e) {
            Logger.error(e);
            if (e instanceof StackOverflowError) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PinnedHeaderListView.super.dispatchDraw(canvas);
                            if (headerShown && headerView != null)
                                drawChild(canvas, headerView, getDrawingTime());
                        } catch (Throwable e) {
                            Logger.error(e);
                            if (e instanceof StackOverflowError) {
                                /**
                                 * post後も StackOverflowErrorが出る場合は諦める
                                 */
                                throw new RuntimeException(
                                        "Still StackOverflowError after post!");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 手触がHeader場所にあるかないか
     */
    private boolean isTouchInHeader(MotionEvent event) {
        // Strict comparisons, so a touch exactly on the header's edge counts as outside.
        boolean touchInHeader = headerView != null
                && event.getX() > headerView.getLeft()
                && event.getX() < headerView.getRight()
                && event.getY() > headerView.getTop()
                && event.getY() < headerView.getBottom();

        return touchInHeader;
    }

    /**
     * Headerを触った時考慮しなければならないこと
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        /** header touch or click listener予期 */
        if (headerView != null && (headerClickListener != null || headerTouchListener != null)
                && headerShown) {

            // Active only while the header is shown and a listener is set. Returning true on a
            // DOWN inside the header takes the gesture from the row beneath, so onTouchEvent
            // receives the rest; a later event outside clears touchStartedInHeader.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    touchStartedInHeader = isTouchInHeader(event);

                    if (touchStartedInHeader) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:

                    if (!isTouchInHeader(event)) {
                        touchStartedInHeader = false;
                    }
                    break;

                default:
                    break;
            }

        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        /**
         * header click or touch listener優先 そして 全く処理
         */
        if (headerView != null && (headerClickListener != null || headerTouchListener != null)
                && touchStartedInHeader) {

            // DOWN and MOVE inside the header are consumed; leaving it clears
            // touchStartedInHeader, and the event falls through to list handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (isTouchInHeader(event))
                        return true;
                    else {
                        touchStartedInHeader = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isTouchInHeader(event)) {
                        // On UP or CANCEL inside the header, the reported position is the same
                        // first row below the top view that updateHeaderPosition uses, as a data
                        // position; the touch listener is called before the click listener.
                        int listViewPosition = getPositionWithoutHeaders(getFirstVisiblePosition());
                        boolean childFound = false;
                        int childCount = getChildCount();
                        int y;
                        int index;

                        if (offsetByTopView)
                            y = getTopViewHeight();
                        else {
                            y = 0;
                        }
                        index = 0;
                        for (;;) {
                            if (index >= childCount)
                                break;
                            View childView = getChildAt(index);
                            if (childView.getBottom() - getScrollY() > y) {
                                childFound = true;
                                break;
                            }
                            index++;
                        }

                        if (childFound) {
                            int position = listViewPosition + index;

                            if (headerTouchListener != null)
                                this.headerTouchListener.onHeaderTouch(headerView,
                                        position, event.getX(), event.getY());

                            if (headerClickListener != null)
                                headerClickListener.onHeaderClick(headerView, position);

                            return true;
                        }
                    }
                    break;

                default:
                    break;
            }

        }

        // With neither overscroll direction enabled, the event goes to ListView unchanged.
        if (!topOverscrollEnabled && !bottomOverscrollEnabled)
            result = super.onTouchEvent(event);
        else {

            int eventY = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(eventY);
                    break;
                case MotionEvent.ACTION_MOVE:

                    switch (touchState) {
                        case SCROLL:

                            /** scrollableContent position check */
                            int move = eventY - touchDownY;
                            // Example: with touchSlop 8 a move must exceed 9 px; -12 enters
                            // OVERSCROLL and marks topOffsetPending, +12 marks
                            // bottomOffsetPending. lastTouchY restarts here so the first
                            // overscroll delta excludes the slop distance.
                            if (Math.abs(move) > (touchSlop + 1)) {

                                lastTouchY = eventY;
                                touchState = TouchState.OVERSCROLL;

                                /** moveが上下どこに向かうかを従って */
                                if (move < 0)
                                    topOffsetPending = true;
                                else {
                                    bottomOffsetPending = true;
                                }
                            }
                            break;
                        case OVERSCROLL:
                            // Moves on an empty list are consumed without scrolling anything.
                            if (isListEmpty())
                                return true;
                            // A handled overscroll counts as a fling start and is not passed to
                            // ListView.
                            if (onOverscrollMove(event.getY())) {
                                notifyFlingStart();
                                return true;
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                // If content is scrolled away from 0, the release starts the settle animation and
                // ListView never sees it.
                case MotionEvent.ACTION_UP:
                    /** scroll parameterをクリア */
                    if (settleScroll())
                        return true;
            }

            // On Gingerbread and later, an edge detection shifts the event by its distance from
            // lastRawY. Because of the ||, detectTopOverscroll is skipped when the bottom edge
            // fires, so its flag keeps its value. Otherwise lastRawY advances and the event is
            // shifted by getScrollY so ListView sees content coordinates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (detectBottomOverscroll(eventY) || (detectTopOverscroll(eventY))) {
                    result = dispatchOffsetTouch(event, eventY - lastRawY);
                } else {
                    lastRawY = eventY;
                    result = dispatchTouchWithOffset(event, getScrollY());
                }
            } else {
                result = dispatchTouchWithOffset(event, getScrollY());
            }

        }

        return result;

    }

    /**
     * The offset is applied to a pooled copy that is recycled after use; with scrollY 0 the
     * original event goes through.
     */
    private boolean dispatchTouchWithOffset(final MotionEvent event, int scrollY) {
        boolean result = false;
        if (scrollY != 0) {
            MotionEvent offsetEvent = MotionEvent.obtain(event);
            offsetEvent.offsetLocation(0, scrollY);
            result = super.onTouchEvent(offsetEvent);
            offsetEvent.recycle();
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    /**
     * Bottomまでスクロールを調べる
     * 
     * @param eventY
     * @return bottomに続くか、アニメーション必要ない時 false
     */
    private boolean detectBottomOverscroll(int eventY) {
        boolean isAtBottom = isAtBottom();

        // Qualifies when eventY is below lastRawY by a positive move, the list is at the bottom,
        // and the last child's on-screen bottom is exactly the view height. The first qualifying
        // call only sets bottomEdgeTriggered, the second returns true and clears it, and any other
        // call clears it.
        View lastChild = getChildAt(getChildCount() - 1);
        int bottom = lastChild.getBottom();
        boolean reachedBottomOfView = bottom - getScrollY() == getHeight();

        /** move 方向が上向き isAtBottom reachedBottomOfView false、アニメーション必要ない */
        if (eventY - lastRawY > 0 && isAtBottom && reachedBottomOfView) {
            if (bottomEdgeTriggered) {
                bottomEdgeTriggered = false;
                return true;
            } else {
                bottomEdgeTriggered = true;
            }
        } else
            bottomEdgeTriggered = false;

        return false;
    }

    /**
     * Topまでスクロールを調べる
     * 
     * @param eventY
     * @return scroll topに続くか、アニメーション必要ない時 false
     */

    private boolean detectTopOverscroll(int eventY) {
        boolean isAtTop = isAtTop();

        // Mirror of detectBottomOverscroll: qualifies on a move up from lastRawY at the top with
        // the first child's on-screen top at 0, and returns true only on every second consecutive
        // qualifying call.
        View firstChild = getChildAt(0);
        int top = firstChild.getTop();
        boolean reachedTopOfView = top - getScrollY() == 0;

        /** move 方向が下向き、isAtTop、reachedTopOfView これtrueの時アニメーション設けない */
        if (eventY - lastRawY < 0 && isAtTop && reachedTopOfView) {
            if (topEdgeTriggered) {
                topEdgeTriggered = false;
                return true;
            } else {
                topEdgeTriggered = true;
            }
        } else {
            topEdgeTriggered = false;
        }

        return false;
    }
    /**
     * yCoordinateのみ変更して、Touchイベントにpassする
     * 
     * @param motionEvent
     * @param yCoordinate
     */
    private boolean dispatchOffsetTouch(MotionEvent motionEvent, int yCoordinate) {
        // Only y is shifted, on a pooled copy that is recycled after ListView has handled it.
        MotionEvent offsetEvent = MotionEvent.obtain(motionEvent);
        offsetEvent.offsetLocation(0, yCoordinate);
        boolean result = super.onTouchEvent(offsetEvent);
        offsetEvent.recycle();
        return result;
    }

    /**
     * touch eventが降りた時 scroll parameterをリセットする
     *
     * @param eventY
     */
    private void onTouchDown(int eventY) {
        // Each DOWN restarts gesture tracking and stops a running settle animation, removing its
        // pending step so it cannot keep scrolling under the finger.
        touchState = TouchState.SCROLL;
        touchDownY = eventY;
        lastTouchY = eventY;
        topOffsetPending = false;
        bottomOffsetPending = false;
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            handler.removeCallbacks(flingRunnable);
        }
    }

    /**
     * overscrollされた後 円滑な animationを実行する
     *
     * @return スクロールアップが動作すること
     */
    private boolean settleScroll() {
        // Example: scrollY 60 starts a scroll from 60 by -60 to 0 over the Scroller's default
        // duration, stepped by flingRunnable, and returns true so the release is consumed. With
        // scrollY already 0 and bottom overscroll on, it only reports overscroll false.
        boolean scrolled = false;
        if (getScrollY() != 0) {
            scroller.startScroll(0, getScrollY(), 0, -getScrollY());
            handler.post(flingRunnable);
            invalidate();
            scrolled = true;
        } else if (bottomOverscrollEnabled)
            notifyOverscroll(false);
        return scrolled;
    }

    /**
     * overscrollを処理する
     *
     * @param eventY
     * @return overscrollが処理されたか
     */
    private boolean onOverscrollMove(float eventY) {
        // Content follows the finger at half speed: scrollY 0 and a 20 px downward move give
        // scrollByY -10, pulling content down 10 px.
        boolean handled = false;
        float f1 = eventY - lastTouchY;
        // new scroll position, moving at half the finger speed
        float scrollByY = getScrollY() - 0.5F * f1;

        // Example for the step below: scrollByY -7.5 truncates to -7, so lastTouchY drops by 0.5
        // and the next delta carries the lost half pixel.
        lastTouchY = eventY;

        // keep the fractional part lost by the int scroll
        lastTouchY += scrollByY - (int) scrollByY;

        // Top is tried before bottom; a move that can overscroll neither way reports overscroll
        // false when bottom overscroll is enabled.
        if (canOverscrollTop(f1)) {
            handled = true;
            overscrollTop(scrollByY);
        } else if (canOverscrollBottom(f1)) {
            handled = true;
            overscrollBottom(scrollByY);
        } else {
            if (bottomOverscrollEnabled)
                notifyOverscroll(false);
            }
        /**
         *  make sure to remove content offset if user did not drag high enough
         */
        resetScrollIfNeeded();

        return handled;
    }

    /**
     * listviewがbottomに押したのか、overscroll bottomsが可能であるか
     */
    private boolean canOverscrollBottom(float eventY) {
        // The argument is a finger delta. At the bottom, an upward move qualifies when the last
        // child's bottom is at or above the view bottom; a downward move qualifies only when the
        // content is shorter than the view.
        boolean overscrollBottom = false;
        boolean isAtBottom = isAtBottom();
        View lastChild = getChildAt(getChildCount() - 1);
        int distance = lastChild.getBottom() - getScrollY();
        boolean reachedBottomEdge = distance == getHeight();
        boolean isContentShorterThanList = distance < getHeight();

        if (isAtBottom)
            if (eventY < 0 && (reachedBottomEdge || isContentShorterThanList)) {
                overscrollBottom = true;
            } else if (eventY > 0 && isContentShorterThanList) {
                overscrollBottom = true;
            }
        return overscrollBottom;
    }

    /**
     * listviewがstartに押したのか、overscroll topが可能であるか
     */
    private boolean canOverscrollTop(float eventY) {
        // The argument is a finger delta. At the top, a downward move qualifies when the first
        // child's on-screen top is at 0 or lower; an upward move qualifies only while it is still
        // below 0, so a pulled-down list can move back.
        boolean isAtTop = isAtTop();
        View firstChild = getChildAt(0);
        int distance = firstChild.getTop() - getScrollY();

        boolean reachedTopEdge = distance == 0;
        boolean hasOffsetFromTopEdge = distance > 0;

        return isAtTop
                && ((eventY < 0 && (hasOffsetFromTopEdge))
                        || (eventY > 0 && (reachedTopEdge || hasOffsetFromTopEdge)));
    }

    /**
     *
     * @return list is completely empty
     */
    private boolean isListEmpty() {
        // True only when the list is at both top and bottom and the adapter holds no items besides
        // ListView header and footer views.
        boolean reachedBottom = isAtTop() && isAtBottom();
        int adapterCount = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return reachedBottom && adapterCount == 0;
    }
    /**
     * ListView wraps its adapter in HeaderViewListAdapter when it has header or footer views, so
     * those are subtracted; another adapter counts as is, and no adapter counts as 0.
     */
    private int getDataCount() {
        ListAdapter adapter = getAdapter();

        if (adapter instanceof HeaderViewListAdapter) {
            return adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
        } else {
            return adapter == null ? 0 : adapter.getCount();
        }
    }

    /**
     * Only negative scroll is applied, so a top overscroll can only pull content down;
     * resetTopOffset first realigns the children if its flag is pending.
     */
    private void overscrollTop(float scrollAmount) {
        if (topOverscrollEnabled) {
            resetTopOffset();
            scrollContentTo(Math.min(scrollAmount, 0));
            updateHeaderPosition();
        }
    }

    /**
     * Only positive scroll is applied, pushing content up; it also reports overscroll true to the
     * state listener.
     */
    private void overscrollBottom(float scrollAmount) {
        if (bottomOverscrollEnabled) {
            resetBottomOffset();
            scrollContentTo(Math.max(scrollAmount, 0));
            updateHeaderPosition();
            notifyOverscroll(true);
        }
    }
    /**
     * スクロールステータス変更時 callする
     */
    private void notifyOverscroll(boolean overscroll) {
        if (scrollStateListener != null) {
            scrollStateListener.onScrollState(overscroll);
        }
    }

    /**
     * リスト内容をスクロールし、親を再描画する
     */
    private void scrollContentTo(float yOffset) {
        scrollTo(0, (int) yOffset);
        invalidateParent();
    }

    /**
     *  Topまでスクロールを回復 top offset
     */
    private void resetTopOffset() {
        // Every child moves by minus the first child's top: a first child at top 25 moves all
        // children up 25 px so it lands at 0; requestLayout follows the manual move.
        if (topOffsetPending) {
            if (getChildCount() > 0) {
                View root = getChildAt(0);
                if (root != null) {
                    int offset = root.getTop();
                    int i = 0;
	                for (int j = getChildCount(); i < j; i++) {
	                    View v = getChildAt(i);
	                    v.offsetTopAndBottom(-offset);
	                }
                    requestLayout();
                }
            }
            topOffsetPending = false;
        }
    }

    private void resetBottomOffset() {
        if (bottomOffsetPending) {
            if (getChildCount() > 0) {
                View root = getChildAt(getChildCount() - 1);
                if (root != null) {
                    // Offset is how far the last child's bottom lies past the view bottom; moving
                    // every child by its negative puts that bottom on the view bottom.
                    int offset = root.getBottom() - getHeight();
                    int i = 0;
                    for (int j = getChildCount(); i < j; i++) {
                        View v = getChildAt(i);
                        v.offsetTopAndBottom(-offset);
                    }
                    requestLayout();
                }
            }
            bottomOffsetPending = false;
        }
    }

    /**
     * scrollを回復
     */
    private void resetScrollIfNeeded() {
        // When not at the bottom, a positive scroll becomes child offsets: with scrollY 30 every
        // child moves up 30 and scrollY returns to 0, so nothing moves on screen but the list is
        // no longer scrolled.
        if (getScrollY() > 0 && !isAtBottom()) {

            /** こちらでscroll positon対応 */
            int i = 0;
            for (int j = getChildCount(); i < j; i++) {
                View child = getChildAt(i);
                child.offsetTopAndBottom(-getScrollY());
            }

            requestLayout();

            /** ここまでscroll値が回復 */
            scrollTo(0, 0);
            invalidate();
        }
    }

    private boolean isAtTop() {
        boolean isAtTop = false;
        int childCount = getChildCount();

        if (childCount != 0) {
            View firstChild = getChildAt(0);
            int top = firstChild.getTop();
            // At top means adapter position 0 is the first child and its top is at or below the
            // top padding.
            isAtTop = (getFirstVisiblePosition() == 0) && (top >= getListPaddingTop());
        }

        return isAtTop;
    }

    private boolean isAtBottom() {
        boolean isAtBottom = false;
        int childCount = getChildCount();
        if (childCount != 0) {

            int adapterCount = getAdapterCount();
            View lastChild = getChildAt(childCount - 1);
            int teardrop = lastChild.getBottom();
            int clipHeight = getHeight() - getPaddingBottom() - getPaddingTop();

            // At bottom means the last adapter item is on screen and the last child's bottom
            // equals the height minus vertical padding exactly; a child ending a pixel off does
            // not count.
            isAtBottom = childCount + getFirstVisiblePosition() >= adapterCount
                    && teardrop == clipHeight;
        }

        return isAtBottom;
    }

    /**
     * Redraws the parent after content scrolls; nothing happens when there is no parent or it is
     * not a View.
     */
    final void invalidateParent() {
        ViewParent parent = getParent();
        if (parent == null)
            return;

        if (parent instanceof View)
            ((View) parent).invalidate();
    }

    /**
     * Calls the fling listener only when one is set; used on touch scroll start and on each
     * handled overscroll move.
     */
    final void notifyFlingStart() {
        if (flingListener != null)
            flingListener.onFlingStart();
    }
}
