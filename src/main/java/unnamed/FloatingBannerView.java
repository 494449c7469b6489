/*
 * Shows a draggable floating ad banner, with a close button that follows it, over a content view
 * in an absolute layout. attachBanner stores the bottom margin and ad position and calls loadAd.
 * loadAd takes the ad record from AppManager and drops it if its key is in the stored list of
 * closed ids; otherwise it loads a static image through ImageLoader, whose callbacks cache and
 * scale the bitmap, or posts a dynamic load task. Touches reach handleTouch, which feeds the
 * gesture detector: onScroll moves the banner through clampPosition, and release snaps it to the
 * nearer screen edge, where an unmoved touch counts as a tap that closes or opens the ad. The raw,
 * down and delta coordinate fields are shared state passed between the touch handlers, the gesture
 * callback and clampPosition. removeBanner records closed keys in preferences, removes the views
 * and reports the result to AppManager.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.priravan.market.control.AppManager;
import com.azyx.R;

public class FloatingBannerView extends AbsoluteLayout implements 
        DrawableLoadCallback, ResultCallback3, AdLoadListener {
    /**
     * Set true on ACTION_DOWN and cleared once the pointer leaves the touch slop or onScroll
     * fires; on release it decides whether the touch was a tap.
     */
    boolean dragValid;
    GifMovieView bannerView;
    /**
     * Latest raw screen coordinates of the pointer.
     */
    float rawX;
    float rawY;
    /**
     * Position of the last applied move; each delta is measured from it, so each move shifts the
     * banner by only the new increment.
     */
    float downX;
    float downY;
    /**
     * Pointer position at ACTION_DOWN, used for the slop distance in handleTouch.
     */
    private float startX;
    private float startY;
    private float deltaX;
    private float deltaY;
    /**
     * In handleTouch this is the straight-line distance from the start point; handleGestureTouch
     * adds up path lengths instead.
     */
    private float moveDistance;
    View contentView;
    private float density;
    /**
     * Pixels kept clear at the bottom of the content; setBanner uses the navigation bar height.
     */
    int bottomMargin;
    private int adPosition;
    private ImageLoader imageLoader;
    LaunchRecord2 adInfo;
    ImageView closeButton;
    /**
     * Side of the square close button in pixels, set in loadAd from the ad type.
     */
    int closeSize;
    /**
     * Vertical offset of the close button from the banner's top edge.
     */
    int closeOffsetY;
    /**
     * Gap between the close button and the banner's right edge.
     */
    int closeMarginX;
    /**
     * Display density divided by 1.5; for example, density 3.0 gives 2.0, so bitmaps are drawn at
     * twice their loaded size.
     */
    float scale;
    /**
     * Screen y of this layout's top, captured on ACTION_DOWN; the drag anchor is held at or below
     * it.
     */
    float topLimit;
    AdType adType;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    MarketActivity context;
    private GestureDetector gestureDetector;
    private int touchSlop;
    private final float clickThreshold;

    public FloatingBannerView(MarketActivity context) {
        super(context);
        clickThreshold = 5.0F;
        adType = null;
        gestureListener = 
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent event1, MotionEvent event2, float distX, float distY) {
                    Logger.d("onGestureTouch onScroll-----" + actionName(event2.getAction()) + ",(" + event1.getX() + "," + event1.getY()
                                + ") ,(" + event2.getX() + "," + event2.getY() + ") distanceX:" + distX + " distanceY:" + distY);
                    // Any scroll clears dragValid, so a drag never ends as a tap.
                    dragValid = dragValid & false;
                    // Applies the deltaX and deltaY that handleTouch computed for this move.
                    clampPosition();
                    downX = rawX;
                    // The new anchor is held between topLimit and the display height less
                    // bottomMargin, so dragging past a bound does not build up movement the banner
                    // cannot follow. Example: height 1920, margin 144, rawY 1850 gives downY 1776.
                    if(rawY < topLimit) {
                        downY = topLimit;
                    } else if(rawY > FloatingBannerView.this.context.getWindowManager().getDefaultDisplay().getHeight() - bottomMargin) {
                        downY = FloatingBannerView.this.context.getWindowManager().getDefaultDisplay().getHeight() - bottomMargin;
                    } else {
                        downY = rawY;
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    Logger.d("onGestureTouch onSingleTapConfirmed-----" + actionName(event.getAction()));
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    Logger.d("onGestureTouch onLongPress-----" + actionName(event.getAction()));
                }
            };
        this.context = context;
        // Registered with AppManager under both listener interfaces.
        AppManager.getInstance(this.context).addListener((AdLoadListener) this);
        AppManager.getInstance(this.context).addListener((ResultCallback3) this);
        this.gestureDetector = new GestureDetector(this.context, this.gestureListener);
        // Long-press detection is off, so holding still never turns the gesture into a long press.
        this.gestureDetector.setIsLongpressEnabled(false);
        // The platform's touch slop in pixels, the tap threshold in handleTouch.
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        initialize();
    }
    
    private void initialize() {
        this.density = this.context.getResources().getDisplayMetrics().density;
        this.scale = (float)(this.density / 1.5);
        // The shared loader that later calls back into loadDrawable, getPlaceholder and
        // setDrawable.
        this.imageLoader = ImageLoader.getInstance(this.context);
    }

    /**
     * Names only down, up and move for log lines; other actions give an empty string.
     */
    private String actionName(int Action) {
        String action = "";
        switch(Action){
            case MotionEvent.ACTION_DOWN: {
                action = "ACTION_DOWN";
                break;
            }
            case MotionEvent.ACTION_UP: {
                action = "ACTION_UP";
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                action = "ACTION_MOVE";
                break;
            }
        }
        return action;
    }
        
    /**
     * A null view is ignored and the current content stays. The new view is detached from any old
     * parent first, because Android lets a view have only one parent.
     */
    public void setContent(View view) {
        if(view != null) {
            this.removeView(this.contentView);
            ViewGroup group = (ViewGroup)view.getParent();
            if(group != null) {
                group.removeView(view);
            }
        
            this.contentView = view;
            // MATCH_PARENT, so the content fills the layout from its origin.
            this.addView(this.contentView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
        }
    }
        
    /**
     * Shows the banner and its close button only while the page that holds them is selected.
     */
    public void setContainerVisible(boolean visible) {
        // GONE also frees the space the views took in layout.
        int visibility = visible ? View.VISIBLE : View.GONE;
        if(this.bannerView != null) {
            this.bannerView.setVisibility(visibility);
        }
        if(this.closeButton != null) {
            this.closeButton.setVisibility(visibility);
        }
    }

    public void setBanner(GifMovieView gifView, int position) {
        // The navigation bar height is used as the bottom margin.
        this.attachBanner(gifView, this.context.getDimensionPixel(R.dimen.navi_bar_height), position);
    }
        
    public void attachBanner(GifMovieView gifView, int bottomMargin, int adPosition) {
        this.bottomMargin = bottomMargin;
        this.adPosition = adPosition;
        // The previous banner view is taken out before the new one is stored.
        this.removeView(this.bannerView);
        this.bannerView = gifView;
        // A null view leaves no banner, and no ad is loaded.
        if(this.bannerView != null) {
            this.loadAd();
            this.bannerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Always returns true, so the banner takes the whole gesture.
                    return handleTouch(event);
                }
            });
        }
    }
        
    public boolean handleTouch(MotionEvent event) {
        if(this.bannerView != null) {
            this.rawX = event.getRawX();
            this.rawY = event.getRawY();
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    this.downX = rawX;
                    this.downY = rawY;
                    this.startX = rawX;
                    this.startY = rawY;
                    this.moveDistance = 0.0F;
                    // The top bound for dragging, fixed for the whole gesture.
                    this.topLimit = ViewUtils.getViewScreenTop(this);
                    // The banner stays frozen while pressed; snapToEdge unfreezes it.
                    this.bannerView.setFrozen(true);
                    this.dragValid = true;
                    break;
                }
                    
                case MotionEvent.ACTION_MOVE: {
                    this.deltaX = rawX - downX;
                    this.deltaY = rawY - downY;
                    // Example: a start of (100,200) and a current point of (103,204) give a
                    // distance of 5, which is compared with the touch slop.
                    this.moveDistance = (float)Math.sqrt((this.rawX - this.startX) * (this.rawX - this.startX) + (this.rawY - this.startY) * (this.rawY - this.startY));
                    if(this.moveDistance < this.touchSlop) {
                        this.dragValid = this.dragValid & true;
                    } else {
                        this.dragValid = this.dragValid & false;
                    }
                    break;
                }
            }
            Logger.d("onGestureTouch onTouchEvent:" + actionName(event.getAction()) + " movingDistance:" + this.moveDistance + " mTouchSlop:" + this.touchSlop);
            // The detector sees every event so onScroll can move the banner; snapping happens only
            // on up, cancel or outside, and only when the detector reports the event as not
            // handled.
            if(!this.gestureDetector.onTouchEvent(event) &&
                    (event.getAction() == MotionEvent.ACTION_UP || 
                             event.getAction() == MotionEvent.ACTION_CANCEL || 
                             event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                this.snapToEdge(event);
            }
        }
        // Returns true even without a banner, so events are always consumed.
        return true;
    }

    /**
     * Moves the banner to the nearer horizontal screen edge at its current top, then lines the
     * close button up with it. Example: display width 1080, banner width 200 and rawX 700 give
     * left 880 and right 1080.
     */
    private void snapToEdge(MotionEvent event) {
        Logger.d("onGestureTouch movingDistance:" + this.moveDistance + " density:" + this.density);
        int right;
        int left;
        if(this.rawX < this.context.getWindowManager().getDefaultDisplay().getWidth() / 2) {
            left = 0;
            right = left + this.bannerView.getWidth();
        } else {
            right = this.context.getWindowManager().getDefaultDisplay().getWidth();
            left = right - this.bannerView.getWidth();
        }
        this.bannerView.layout(left, this.bannerView.getTop(), right, this.bannerView.getTop() + 
                this.bannerView.getHeight());
        // The layout params are updated as well as the bounds, because the absolute layout places
        // children from params x and y on the next layout pass.
        AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)this.bannerView.getLayoutParams();
        if(param != null) {
            param.x = left;
            param.y = this.bannerView.getTop();
        }

        if(this.closeButton != null) {
            // The close button sits against the banner's right edge, inset by closeMarginX.
            int closeLeft = left + this.bannerView.getWidth() - this.closeSize - this.closeMarginX;
            int closeRight = closeLeft + this.closeSize;
            // Pop banners put the close button inside the banner's top area; other types put it
            // closeSize higher, so its bottom edge meets the offset line.
            if(this.adType == AdType.PopType) {
                this.closeButton.layout(closeLeft, this.bannerView.getTop() + this.closeOffsetY, 
                        closeRight, this.bannerView.getTop() + this.closeOffsetY + this.closeSize);
            } else {
                this.closeButton.layout(closeLeft, this.bannerView.getTop() + this.closeOffsetY - 
                        this.closeSize, closeRight, this.bannerView.getTop() + this.closeOffsetY);
            }
            AbsoluteLayout.LayoutParams closeParam = (AbsoluteLayout.LayoutParams)this.closeButton.getLayoutParams();
            if(closeParam != null) {
                closeParam.x = closeLeft;
                if(this.adType == AdType.PopType) {
                    closeParam.y = this.bannerView.getTop() + this.closeOffsetY;
                } else {
                    closeParam.y = this.bannerView.getTop() + this.closeOffsetY - this.closeSize;
                }
            }
        }
        this.bannerView.setFrozen(false);
        // Only a touch that stayed within slop acts: inside the close square it closes, anywhere
        // else it opens the ad.
        if(this.dragValid) {
            if(this.isInsideClose(event)) {
                this.removeBanner(true);
            } else {
                this.onBannerClicked();
            }
        }
    }
        
    /**
     * Handles touches without the gesture detector: it moves the banner on each move, snaps to the
     * edge on release, and treats a total path of at most 5 density pixels as a click. Example:
     * density 3 allows 15 pixels.
     */
    public boolean handleGestureTouch(MotionEvent event) {
        if(this.bannerView != null) {
            this.rawX = event.getRawX();
            this.rawY = event.getRawY();
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    this.downX = rawX;
                    this.downY = rawY;
                    this.moveDistance = 0.0F;
                    int[] location = new int[2];
                    this.getLocationOnScreen(location);
                    // The layout's screen y becomes the top bound.
                    this.topLimit = location[1];
                    this.bannerView.setFrozen(true);
                    // A press inside the close button closes at once and returns false, so the
                    // rest of the gesture is not handled here.
                    if(this.closeButton != null && this.isInsideClose(event)) {
                        this.removeBanner(true);
                        return false;
                    }
                    break;
                }
                    
                case MotionEvent.ACTION_MOVE: {
                    this.deltaX = this.rawX - this.downX;
                    this.deltaY = this.rawY - this.downY;
                    this.clampPosition();
                    // Path lengths are added up, so moving away and back still counts as movement.
                    this.moveDistance += (float)Math.sqrt((this.deltaX * this.deltaX + this.deltaY * this.deltaY));
                    this.downX = this.rawX;
                    if(this.rawY < this.topLimit) {
                        this.downY = this.topLimit;
                    } else if(this.rawY > context.getWindowManager().getDefaultDisplay().getHeight() - 
                                                                  bottomMargin) {
                        this.downY = context.getWindowManager().getDefaultDisplay().getHeight() - 
                                                     bottomMargin;
                    } else {
                        this.downY = this.rawY;
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE: {
                    Logger.d("MotionEvent.UP " + " " + "MotionEvent.UP:" + event.getAction());
                    this.deltaX = this.rawX - this.downX;
                    this.deltaY = this.rawY - this.downY;
                    this.moveDistance += (float)Math.sqrt((this.deltaX * this.deltaX + this.deltaY * this.deltaY));
                    this.clampPosition();
                    int right;
                    int left;
                    if(this.rawX < this.context.getWindowManager().getDefaultDisplay().getWidth() / 2) {
                        left = 0;
                        right = left + this.bannerView.getWidth();
                    } else {
                        right = this.context.getWindowManager().getDefaultDisplay().getWidth();
                        left = right - this.bannerView.getWidth();
                    }
                    this.bannerView.layout(left, this.bannerView.getTop(), right, this.bannerView.getTop() + 
                            this.bannerView.getHeight());
                    AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)this.bannerView.
                            getLayoutParams();
                    if(param != null) {
                        param.x = left;
                        param.y = this.bannerView.getTop();
                    }
                    if(this.closeButton != null) {
                        int closeLeft = left + this.bannerView.getWidth() - this.closeSize - 
                            this.closeMarginX;
                        int closeRight = closeLeft + this.closeSize;
                        if(this.adType == AdType.PopType) {
                            this.closeButton.layout(closeLeft, this.bannerView.getTop() + this.closeOffsetY, 
                                    closeRight, this.bannerView.getTop() + this.closeOffsetY + this.closeSize);
                        } else {
                            this.closeButton.layout(closeLeft, this.bannerView.getTop() + this.closeOffsetY - 
                                    this.closeSize, closeRight, this.bannerView.getTop() + this.closeOffsetY);
                        }
                        AbsoluteLayout.LayoutParams closeParam = (AbsoluteLayout.LayoutParams)this.closeButton.getLayoutParams();
                        if(closeParam != null) {
                            closeParam.x = closeLeft;
                            if(this.adType == AdType.PopType) {
                                closeParam.y = this.bannerView.getTop() + this.closeOffsetY;
                            } else {
                                closeParam.y = this.bannerView.getTop() + this.closeOffsetY - this.closeSize;
                            }
                        }
                    }
                    this.bannerView.setFrozen(false);
                    // Unlike snapToEdge, release here never checks the close button; the close
                    // test happens only on ACTION_DOWN.
                    if(this.moveDistance <= 5.0F * this.density) {
                        this.onBannerClicked();
                    }
                    break;
                }
            }
        }
        return true;
    }
        
    /**
     * Does nothing without an ad record. Otherwise it logs a path code that combines the ad type
     * with the position in the low bits (a pop banner at position 3 gives 0x2200003), removes the
     * banner as not closed, then launches the ad's target.
     */
    private void onBannerClicked() {
        if(this.adInfo != null) {
            if(this.adInfo.getType() == AdType.PopType) {
                NavigationPath.appendPath(0x2200000 | adPosition);
            } else if(this.adInfo.getType() == AdType.GifType) {
                NavigationPath.appendPath(0x2100000 | adPosition);
            }
            this.removeBanner(false);
            LaunchRouter.getInstance().dispatchLaunch(this.adInfo.getBaseInfo(), this.context, 
                    5, this.adInfo.getKey());
        }
    }
        
    public void postHeightCheck(boolean scroll) {
        if(this.bannerView != null && this.contentView != null) {
            int height = this.contentView.getHeight();
            // The content height is taken now and handed to a task that runs 500 ms later.
            this.context.postDelayed(new CloseTopLayoutTask(this, height), 500L);
        }
    }
        
    /**
     * Shifts the banner by the current deltas and keeps it inside the content. Horizontally it
     * stays between 0 and the content width. Vertically, pop banners stay between 0 and the height
     * less bottomMargin; other types keep top at least closeSize, which leaves room for the close
     * button above them. Example: content height 1600, margin 100 and banner height 200 with a
     * computed top of 1450 give bottom 1500 and top 1300. Nothing moves without both a banner and
     * content.
     */
    final void clampPosition() {
        if(this.bannerView != null) {
            if(this.contentView != null) {
                int left = this.bannerView.getLeft() + (int)this.deltaX;
                int top = this.bannerView.getTop() + (int)this.deltaY;
                int right = this.bannerView.getRight() + (int)this.deltaX;
                int bottom = this.bannerView.getBottom() + (int)this.deltaY;
        
                if(left < 0) {
                    left = 0;
                    right = left + this.bannerView.getWidth();
                } else if(right > this.contentView.getWidth()) {
                    right = this.contentView.getWidth();
                    left = right - this.bannerView.getWidth();
                }

                if(this.adType == AdType.PopType) {
                    if(top < 0) {
                        top = 0;
                        bottom = top + this.bannerView.getHeight();
                    } else if(bottom > this.contentView.getHeight() - this.bottomMargin) { 
                        bottom = this.contentView.getHeight() - this.bottomMargin;
                        top = bottom - this.bannerView.getHeight();
                    }
                } else if(top < this.closeSize) {
                    top = this.closeSize;
                    bottom = top + this.bannerView.getHeight();
                } else if(bottom > this.contentView.getHeight() - this.bottomMargin) { 
                    bottom = this.contentView.getHeight() - this.bottomMargin;
                    top = bottom - this.bannerView.getHeight();
                }
                this.bannerView.layout(left, top, right, bottom);
                AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)this.bannerView.getLayoutParams();
                if(param != null) {
                    param.x = left;
                    param.y = top;
                }
                if(this.closeButton != null) {
                    int closeLeft = left + this.bannerView.getWidth() - this.closeSize - this.closeMarginX;
                    int closeTop = top + this.closeOffsetY;
                    // Non-pop types place the close button above the banner, matching
                    // showCloseButton's drawable choice.
                    if(this.adType != AdType.PopType) {
                        closeTop = top + this.closeOffsetY - this.closeSize;
                    }
                    int closeRight = closeLeft + this.closeSize;
                    int closeBottom = closeTop + this.closeSize;
                    this.closeButton.layout(closeLeft, closeTop, closeRight, closeBottom);
                    AbsoluteLayout.LayoutParams closeParam = (AbsoluteLayout.LayoutParams)this.closeButton.getLayoutParams();
                    if(closeParam != null) {
                        closeParam.x = closeLeft;
                        closeParam.y = closeTop;
                    }
                }
            }
        }
    }

    @Override
    public Drawable loadDrawable(Object data) {
        // Returns whatever the tertiary cache holds for this key.
        return DrawableCache.getFromTertiary(data);
    }

    @Override
    public Drawable getPlaceholder(Object data) {
        // The cached icon file is named by the key's hash code; when none is cached, the key is
        // cast to a String and downloaded as a URL, so the key must be a String.
        String filename = String.valueOf(data.hashCode());
        Drawable placeholder = ImageLoader.getCachedIcon(this.context, 
                filename, true);
        if(placeholder == null) {
            String URL = (String)data;
            placeholder = ImageLoader.downloadIcon(this.context, filename, URL, true);
        }
        return placeholder;
    }

    @Override
    public boolean shouldLoad(Object data) {
        // Every request is loaded.
        return true;
    }

    @Override
    public void setDrawable(Object data, Drawable unScaled) {
        // The unscaled drawable is cached before scaling. The cast needs a BitmapDrawable.
        DrawableCache.putInTertiary(data, unScaled);
        DrawableCache.addToTertiaryQueue(unScaled);
        Bitmap source = ((BitmapDrawable)unScaled).getBitmap();
        Bitmap bitmap = scaleBitmap(source);
        // post runs the display task on the view's UI thread, not on the loader's thread.
        this.post(new BannerImageShowTask(this, bitmap));
    }

    /**
     * Replaces any existing close button; it is placed at the display's right edge less its size
     * and margin, at the given top.
     */
    void showCloseButton(int top) {
        removeView(this.closeButton);
        this.closeButton = new ImageView(this.context);
        if(this.adType == AdType.PopType) {
            this.closeButton.setBackgroundDrawable(this.context.getThemeDrawable(R.drawable.banner_close));
        } else {
            this.closeButton.setBackgroundDrawable(this.context.getThemeDrawable(R.drawable.banner_close_no_padding));
        }

        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
                this.closeSize, this.closeSize, 
                this.context.getWindowManager().getDefaultDisplay().getWidth() - this.closeSize - this.closeMarginX, 
                top);
        this.closeButton.setOnClickListener(new BannerClickListener2(this));
        addView(this.closeButton, param);
    }
        
    public boolean isInsideClose(MotionEvent event) {
        // Tests raw screen coordinates against a closeSize square at the button's screen position;
        // the right and bottom edges are excluded. A null event or no button gives false.
        if(event != null) {
            if(this.closeButton != null) {
                int[] location = new int[2];
                this.closeButton.getLocationOnScreen(location);
                int x1 = location[0];
                int x2 = location[0] + this.closeSize;
                int y1 = location[1];
                int y2 = location[1] + this.closeSize;
                if(event.getRawX() >= x1 && 
                        event.getRawX() < x2 && 
                        event.getRawY() >= y1 && 
                        event.getRawY() < y2) {
                    return true;
                }
            }
        }
        return false;
    }
        
    /**
     * Bits of the ad's index decide what happens. Bit 1 records the key on close, bit 4 records it
     * on a click removal, and bit 8 keeps the banner after a click, in which case AppManager is
     * not told either.
     */
    void removeBanner(boolean isClose) {
        if(this.adInfo != null) {
            // && binds tighter than ||, so each flag is checked only with its own removal kind.
            if(isClose && (this.adInfo.getIndex() & 1) == 1 || 
                    !isClose && (this.adInfo.getIndex() & 4) == 4) {
                String oldCloseIds = AppPrefs.getInstance(this.context).getPopBannerCloseIds();
                if(oldCloseIds != null) {
                    if(this.adInfo != null) {
                        // The stored string has a separator on both sides of every key, so
                        // wrapping the key in separators avoids partial matches.
                        if(!oldCloseIds.contains(SizeFormatter.SEPARATOR + this.adInfo.getKey() + SizeFormatter.SEPARATOR)) {
                            String closeIds = "";
                            String[] elems = SizeFormatter.split(oldCloseIds, SizeFormatter.SEPARATOR);
                            // When more than 200 entries are stored, the elements from index 100
                            // to the end are rejoined and a leading separator is restored before
                            // the new key is added.
                            if(elems != null && elems.length > 200) {
                                closeIds = SizeFormatter.join(elems, SizeFormatter.SEPARATOR, 100, elems.length);
                                closeIds = SizeFormatter.SEPARATOR + closeIds;
                            } else {
                                closeIds = oldCloseIds;
                            }
                            closeIds = closeIds + this.adInfo.getKey() + SizeFormatter.SEPARATOR;
                            AppPrefs.getInstance(this.context).setPopBannerCloseIds(closeIds);
                        }
                    }
                }
            }
                    
            if(isClose || (this.adInfo.getIndex() & 8) != 8) {
                AppManager.getInstance(this.context).removePopBanner(this.adInfo);
            }

            if(isClose || (this.adInfo.getIndex() & 8) != 8) {
                if(this.closeButton != null) {
                    this.closeButton.setVisibility(View.GONE);
                    this.removeView(this.closeButton);
                }
                if(this.bannerView != null) {
                    this.bannerView.setVisibility(View.GONE);
                    this.removeView(this.bannerView);
                }
                        
                // This view stops listening for results before it reports its own removal.
                AppManager.getInstance(this.context).removeResultListener(this);
                AppManager.getInstance(this.context).notifyResult(this.adInfo, isClose);
            }
        }
    }
        
    @Override
    public void loadAd() {
        boolean shouldRemove = false;
        // The record for this position may be null, which removes the banner.
        this.adInfo = AppManager.getInstance(this.context).getPopBanner(this.adPosition);
        if(this.adInfo != null) {
            this.adType = this.adInfo.getType();
            if(this.adType == AdType.PopType) {
                this.closeSize = this.context.getThemeDimensionPixel(R.dimen.banner_close_width);
            } else {
                // Non-pop close buttons are 23 density pixels scaled by density/1.5; density 3
                // gives 46 pixels.
                this.closeSize = (int)((23.0F * this.density) / 1.5D);
            }

            String closeIds = AppPrefs.getInstance(this.context).getPopBannerCloseIds();
            // A key already in the closed list removes the banner instead of showing it.
            if(!closeIds.contains(SizeFormatter.SEPARATOR + this.adInfo.getKey() + SizeFormatter.SEPARATOR)) {
                if(this.adInfo.getMode() == RenderMode.StaticType) {
                    this.imageLoader.loadInto(this.adInfo.getTitle(), this);
                } else if(this.adInfo.getMode() == RenderMode.DynamicType && this.adInfo.getData() != null) {
                    // A dynamic ad without data falls through: no image is loaded and no removal
                    // is posted.
                    this.post(new BannerLoadTask(this));
                }
            } else {
                shouldRemove = true;
            }
        } else {
            shouldRemove = true;
        }
        if(shouldRemove) {
            // Removal is posted, so it runs later on the UI thread rather than during this call.
            this.post(new BannerRemoveTask(this));
        }
    }
        
    @Override
    public void onResult(LaunchRecord2 data, boolean isClose) {
        // Only a record with the same key removes this banner.
        if(this.adInfo != null && data != null && 
                this.adInfo.getKey().equals(data.getKey())) {
            this.removeBanner(isClose);
        }
    }
        
    private Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Both axes use the same factor, so the aspect ratio is kept; 300x100 at scale 2 becomes
        // 600x200, and the true flag filters the bitmap while scaling.
        matrix.setScale(this.scale, this.scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 
                bitmap.getHeight(), matrix, true);
    }
}
