/*
 * Wraps a ListView in a pull-down-to-refresh container. A touch at the list's top starts a drag,
 * and the drag scrolls this layout to reveal a header sitting in the negative top padding. The
 * distance pulled moves a small state machine between reset (0), pull (1), release (2) and
 * refreshing (8 or 9). Releasing in state 2 starts a refresh, which either keeps the top header
 * open with a spinner or hands the spinner to a second header inside the list, then tells the
 * OnRefreshListener. refreshComplete returns to state 0 and collapses the header, and every
 * scroll, dragged or animated by a posted ScrollRunnable, goes through setScrollPosition.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.view.Gravity;

public class PullToRefreshView extends RelativeLayout {
   /**
    * When true, a drag starts only if the move is more vertical than horizontal.
    */
   private boolean preferVertical;
   /**
    * Set once a move passes the drag threshold; while set, this view intercepts and handles the
    * gesture.
    */
   private boolean dragging;
   /**
    * downY is where the gesture began and stays fixed, while lastY and lastX follow the latest
    * handled move, so the pull distance is measured from the touch-down point.
    */
   private float downY, lastY, lastX;
   /**
    * The animation currently posted, kept so that a new one can cancel it first.
    */
   private ScrollRunnable scrollRunnable;
   private OnStateChangeListener stateListener;
   private boolean disableScrolling;
   /**
    * State code: 0 reset, 1 pull, 2 release, 8 or 9 refreshing.
    */
   private int state;
   /**
    * While false, setScrollPosition leaves the top header's visibility alone; startRefreshing
    * clears it for the animated hand-off and finishReset sets it again.
    */
   private boolean updateHeaderVisibility;
   private boolean showRefreshingView;
   private OnRefreshListener refreshListener;
   private int touchSlop;
   private Context context;
   ListView listView;
   RefreshHeaderView header;
   /**
    * Second header placed inside the list as its first row, shown only while a refresh is
    * displayed in the list.
    */
   private RefreshHeaderView listHeader;
   private boolean hasListHeader ;
   private boolean resetOnFinish;
   static final Interpolator linearInterpolator = new LinearInterpolator();
   /**
    * Shared with ScrollRunnable, which copies it when created; startScrollAnimation creates it on
    * first use.
    */
   Interpolator interpolator;

   public PullToRefreshView(Context context, ListView listView) {
      super(context);
      this.preferVertical = true;
      this.dragging = false;
      this.disableScrolling = true;
      this.state = 0;
      this.updateHeaderVisibility = true;
      this.showRefreshingView = true;
      this.hasListHeader = true;
      this.resetOnFinish = true;
      this.context = context;

      this.listView = listView;
      // init needs listView set first, since it adds the list header to the list and the list to
      // this layout.
      this.init();
   }
   /**
    * Measured height of the header's inner content, used as the pull and release threshold; it is
    * zero until that content has been laid out.
    */
   public final int getHeaderHeight() {
      return this.header.getHeaderHeight();
   }
   public void setOnStateChangeListener(OnStateChangeListener listener) {
      this.stateListener = listener;
   }

   public void setHeaderSubText(String subText){
      header.setSubText(subText);
   }

   /**
    * The arguments are string resource ids. The list header only gets the release text, which is
    * the label its showRefreshing displays.
    */
   public void setHeaderTexts(int pullText, int loadingText, int releaseText){
      header.setPullText(getContext().getString(pullText));
      header.setLoadingText(getContext().getString(loadingText));
      header.setReleaseText(getContext().getString(releaseText));
      if(listHeader != null){
         listHeader.setReleaseText(getContext().getString(releaseText));
      }

   }

   public void setHeaderHeight(int height){
      header.setHeight(height);
      if(listHeader != null){
         listHeader.setHeight(height);
      }
   }

   private void init() {
      this.setGravity(Gravity.CENTER);
      this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
      this.header = new RefreshHeaderView(this, this.context);
      // Hidden until a pull scrolls it into view.
      this.header.setVisibility(View.INVISIBLE);
      if(hasListHeader) {
         // The list header is wrapped in a FrameLayout and added as a non-selectable list header,
         // so it becomes list position 0; it stays GONE until a refresh is shown inside the list.
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1);
         FrameLayout layout = new FrameLayout(getContext());
         this.listHeader = this.createHeader();
         this.listHeader.setVisibility(View.GONE);
         layout.addView(this.listHeader, params);
         this.listView.addHeaderView(layout, null, false);
      }
      this.setupLayout();
   }

   protected RefreshHeaderView createHeader() {
      RefreshHeaderView header =  new RefreshHeaderView(this, this.context);
      header.setVisibility(View.INVISIBLE);


      return header;
   }

   protected void setupLayout() {
      RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      // Removing the header first lets this run more than once, because adding a view that already
      // has a parent would throw.
      if(this == this.header.getParent()) {
         this.removeView(this.header);
      }

      this.addView(this.header, headerParams);
      // The fixed id lets the RelativeLayout rule below place the list under the header.
      this.header.setId(9999);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      params.addRule(RelativeLayout.BELOW, this.header.getId());
      this.addView(this.listView, params);

      this.updatePadding();
   }

   protected final void updatePadding() {
      // The header is 1.2 times half this view's height, and the top padding is its negative, so
      // at scroll 0 the header sits just above the visible area. Example: a height of 1000 gives a
      // half of 500, a header of 600 and a top padding of -600.
      int headerHeight =(int)(this.getHalfHeight() * 1.2F);
      int paddingLeft = this.getPaddingLeft();
      this.getPaddingTop();
      int paddingRight = this.getPaddingRight();
      this.getPaddingBottom();

      header.setHeight(headerHeight);
      this.setPadding(paddingLeft, -headerHeight, paddingRight, 0);
   }

   /**
    * The size arguments are not used; the list is set to match its parent's height, with new
    * layout params if it has none.
    */
   public final void matchListHeight(int w, int h) {
      ViewGroup.LayoutParams params = this.listView.getLayoutParams();
      if (params == null) {
         params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      } else {
         params.height = ViewGroup.LayoutParams.MATCH_PARENT;
      }

      this.listView.setLayoutParams(params);
   }

   private int getHalfHeight() {
      // Also the limit on scroll distance in either direction. Example: a height of 801 gives
      // 400.5, rounded to 401.
      return Math.round(this.getHeight() / 2.0F);
   }

   public final boolean isRefreshing() {
      return this.state == 8 || this.state == 9;
   }

   /**
    * A pull may start when the list has no adapter or no rows, or when its first visible row is at
    * position 0 or 1 and that row's top is not above the list's top. Position 1 is allowed because
    * position 0 can be the frame that holds the list header.
    */
   protected boolean isReadyToPull() {
      ListAdapter adapter =  this.listView.getAdapter();
      if (adapter != null && !adapter.isEmpty()) {
         int firstVisiblePosition = this.listView.getFirstVisiblePosition();
         if (firstVisiblePosition <= 1) {
            View firstVisibleChild = this.listView.getChildAt(0);
            if (firstVisibleChild != null) {
               return firstVisibleChild.getTop() < this.listView.getTop() ? false : true;
            }
         }

         return false;
      } else {
         // an empty list can always be pulled
         return true;
      }
   }

   public final boolean onInterceptTouchEvent(MotionEvent event) {
      int action = event.getAction();
      // Up or cancel ends any drag and is never intercepted.
      if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
         this.dragging = false;
         return false;
      }

      // Once dragging, every move is taken, so onTouchEvent handles the rest of the gesture.
      if (action != MotionEvent.ACTION_DOWN && this.dragging) {
         return true;
      }

      switch(action) {
         case MotionEvent.ACTION_DOWN:
            if (isReadyToPull()) {
               // Records the start point only when a pull could begin; otherwise the old values
               // stay.
               this.lastY = this.downY = event.getY();
               this.lastX = event.getX();
               this.dragging = false;
            }
            break;
         case MotionEvent.ACTION_MOVE:
            // without scrolling while refreshing, the touches are taken here
            if (!this.disableScrolling && isRefreshing()) {
               return true;
            }

            if (isReadyToPull()) {
               float y = event.getY();
               float x = event.getX();
               float deltaY = y - this.lastY;
               float deltaX = x - this.lastX;
               float absDeltaY = Math.abs(deltaY);

               // A drag starts on a downward move of at least 1 pixel that exceeds the touch slop
               // and, with preferVertical, beats the horizontal move. Example: with a slop of 16,
               // dy 20 and dx 5 start it, but dy -20 or dx 25 do not.
               if (absDeltaY > this.touchSlop && (!this.preferVertical || absDeltaY > Math.abs(deltaX)) && deltaY >= 1.0F && isReadyToPull()) {
                  this.lastY = y;
                  this.lastX = x;
                  this.dragging = true;
               }
            }
            break;
         default:
            break;
      }
      // Returns true from the move that starts a drag, so the gesture is taken from the list from
      // then on.
      return this.dragging;
   }

   public final boolean onTouchEvent(MotionEvent event) {
      // without scrolling while refreshing, the touches are consumed here
      if (!this.disableScrolling && isRefreshing()) {
         return true;
      }

      // A down that begins on a screen edge is declined.
      if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
         return false;
      } else {
         switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               // Returning true on down keeps later events of the gesture coming here.
               if (this.isReadyToPull()) {
                  this.lastY = this.downY = event.getY();
                  this.lastX =  event.getX();
                  return true;
               }
               break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
               if (this.dragging) {
                  this.dragging = false;
                  // A release past the threshold with a listener set starts an animated refresh;
                  // without a listener the release falls through to a reset.
                  if (this.state == 2 && this.refreshListener != null) {
                     this.setState(8, new boolean[]{true});
                  } else {
                     // If a refresh is already running and there is a list header, the view
                     // scrolls back to 0 while the refresh continues.
                     if (this.isRefreshing()) {
                        if (hasListHeader) {
                           this.smoothScrollTo(0);
                        }
                     } else {
                        this.setState(0, new boolean[0]);
                     }
                  }
                  return true;
               }
               break;
            case MotionEvent.ACTION_MOVE:
               if (this.dragging) {
                  this.lastY = event.getY();
                  this.lastX = event.getX();
                  // Without the list header, a refresh in progress ignores further pulls but still
                  // consumes them.
                  if (!hasListHeader && isRefreshing()) {
                     return true;
                  } else {
                     this.handlePull();
                     return true;
                  }
               }
               break;
            default:
               break;
         }
         return false;
      }
   }

   public final void refreshComplete() {
      // Collapses the header only if a refresh is shown. With resetOnFinish the list also returns
      // to its first position 400 ms later, after the 200 ms collapse animation.
      if (this.isRefreshing()) {
         this.setState(0, new boolean[0]);
      }

      if(this.resetOnFinish) {
         this.postDelayed(new ResetSelectionTask(this), 400L);
      }

   }

   private void handlePull() {
      // The pull distance is half the finger's downward travel, as a negative scroll; upward
      // travel counts as zero. Example: a down at 100 with the finger now at 300 gives -100, and a
      // finger at 80 gives 0.
      int deltaY =Math.round(Math.min(this.downY - this.lastY, 0.0F) / 2.0F);
      int headerHeight = this.getHeaderHeight();
      this.setScrollPosition(deltaY);
      // Pull holds while the pull is within the header height, and release once it goes past it;
      // moving back within the height returns to pull. Release can only follow pull, so a first
      // move already past the header leaves the state unchanged. Example: with a header of 150, a
      // pull of -120 gives state 1 and -160 then gives state 2.
      if (deltaY != 0 && !this.isRefreshing()) {
         if (this.state != 1 && headerHeight >= Math.abs(deltaY)) {
            this.setState(1, new boolean[0]);
         } else if (this.state == 1 && headerHeight < Math.abs(deltaY)) {
            this.setState(2, new boolean[0]);
         }
      }

   }

   /**
    * The field is set before the handlers run, and the listener hears the new code after them.
    * States 8 and 9 read param[0] as whether to animate, so they need at least one boolean.
    */
   final void setState(int state, boolean... param) {
      this.state = state;
      switch(this.state) {
         case 0:
            this.onResetState();
            break;
         case 1:
            this.onPullState();
            break;
         case 2:
            this.onReleaseState();
            break;
         case 8:
         case 9:
            this.startRefreshing(param[0]);
      }

      if (this.stateListener != null) {
         this.stateListener.onStateChanged(this, this.state);
      }
   }

   protected void onResetState() {
      if(!hasListHeader) {
         this.finishReset();
      }else {

         RefreshHeaderView header = this.header;
         RefreshHeaderView listHeader = this.listHeader;
         int scrollY = -this.getHeaderHeight();
         boolean scrollToTop = Math.abs(this.listView.getFirstVisiblePosition() - 0) <= 1;
         // When the refresh was shown inside the list, the spinner moves back to the top header.
         // If the list is at or near its start, the list jumps to its first row and the view
         // scrolls to show the full top header, so that finishReset can animate it closed.
         if (listHeader.getVisibility() == View.VISIBLE) {
            header.showRefreshing();
            listHeader.setVisibility(View.GONE);
            if (scrollToTop && this.state != 9) {
               this.listView.setSelection(0);
               this.setScrollPosition(scrollY);
            }
         }

         this.finishReset();
      }
   }

   protected void finishReset() {
      // Clears any drag, lets scrolling drive header visibility again and animates to 0; the
      // header's views reset when that animation ends.
      this.dragging = false;
      this.updateHeaderVisibility = true;
      this.animateTo(0, new HeaderResetCallback(this));
   }

   protected void onPullState() {
      this.header.showPullState();
   }

   protected void onReleaseState() {
      this.header.showReleaseState();
   }

   protected void startRefreshing(boolean isAnimated) {
      ListAdapter adapter = this.listView.getAdapter();
      // The refresh is drawn in the list header only when there is one, the refreshing view is
      // wanted and the list has rows; in that case the listener is told at once through
      // collapse(false).
      if (hasListHeader && this.showRefreshingView && adapter != null && !adapter.isEmpty()) {
         this.collapse(false);
         RefreshHeaderView header = this.header;
         RefreshHeaderView listHeader = this.listHeader;
         // Adds the header height to the current scroll to offset the list header, which now takes
         // up room at the top of the list. Example: a scroll of -300 with a header of 150 gives
         // -150.
         int scrollY = this.getScrollY() + this.getHeaderHeight();
         header.resetViews();
         header.hideViews();
         listHeader.setVisibility(View.VISIBLE);
         listHeader.showRefreshing();
         if (isAnimated) {
            // Keeps the animation back to 0 from changing the top header's visibility.
            this.updateHeaderVisibility = false;
            this.setScrollPosition(scrollY);
            this.listView.setSelection(0);
            this.smoothScrollTo(0);
         }
      } else {
         this.collapse(isAnimated);
      }

   }

   protected void collapse(boolean animate) {
      this.header.showRefreshing();
      // Animated with the refreshing view, it scrolls to hold the header fully open and then
      // notifies from FinishCallback. Animated without the refreshing view, it notifies and
      // scrolls closed. Not animated, it only notifies and leaves the scroll where it is.
      if (animate) {
         if (this.showRefreshingView) {
            FinishCallback callback = new FinishCallback(this);
            this.animateTo(-this.getHeaderHeight(), callback);
         } else {
            this.notifyRefresh();
            this.smoothScrollTo(0);
         }
      } else {
         this.notifyRefresh();
      }

   }

   public void setOnRefreshListener(OnRefreshListener listener) {
      this.refreshListener = listener;
   }

   final void notifyRefresh() {
      // Does nothing without a listener.
      if (this.refreshListener != null) {
         this.refreshListener.onRefresh(this);
      }

   }

   protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
      super.onSizeChanged(w, h, oldW, oldH);
      // The header height follows the view height, so the padding is recomputed on every size
      // change; the layout request is posted to run after the current pass.
      this.updatePadding();
      this.matchListHeight(w, h);
      this.post(new LayoutRequester(this));
   }

   protected final void onRestoreInstanceState(Parcelable parcelable) {
      if (parcelable instanceof Bundle) {
         Bundle bundle = (Bundle)parcelable;
         this.disableScrolling = bundle.getBoolean("ptr_disable_scrolling", false);
         this.showRefreshingView = bundle.getBoolean("ptr_show_refreshing_view", true);
         // The parent's state is kept under its own key and restored from there.
         super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
         int ptrState = bundle.getInt("ptr_state", 0);
         // Only the refreshing states are restored, re-entering them with animation; any other
         // saved state leaves the current state as it is.
         if (ptrState == 8 || ptrState == 9) {
            this.setState(ptrState, new boolean[]{true});
         }

      } else {
         super.onRestoreInstanceState(parcelable);
      }
   }

   protected final Parcelable onSaveInstanceState() {
      Bundle bundle = new Bundle();
      bundle.putInt("ptr_state", this.state);
      bundle.putBoolean("ptr_disable_scrolling", this.disableScrolling);
      bundle.putBoolean("ptr_show_refreshing_view", this.showRefreshingView);
      bundle.putParcelable("ptr_super", super.onSaveInstanceState());
      return bundle;
   }

   protected final void setScrollPosition(int y) {
      int halfHeight = this.getHalfHeight();
      // Clamps to half the view height in either direction. Example: with a half of 400, y -550
      // scrolls to -400. The header is visible only while scrolled above 0, unless
      // updateHeaderVisibility is off.
      int scrollY = Math.min(halfHeight, Math.max(-halfHeight, y));
      if (this.updateHeaderVisibility) {
         if (scrollY < 0) {
            this.header.setVisibility(View.VISIBLE);
         } else {
            this.header.setVisibility(View.INVISIBLE);
         }
      }
      this.scrollTo(0, scrollY);

   }

   protected final void smoothScrollTo(int scrollY) {
      this.animateScroll(scrollY, 200L);
   }

   protected final void animateTo(int y, AnimationEndListener listener) {
      this.startScrollAnimation(y, 200L, 0L, listener);
   }

   private final void animateScroll(int y, long duration) {
      this.startScrollAnimation(y, duration, 0L, null);
   }

   private final void startScrollAnimation(int y, long duration, long secondDuration, AnimationEndListener listener) {
      // Cancelling first keeps at most one animation posted.
      if (this.scrollRunnable != null) {
         this.scrollRunnable.cancel();
      }

      int scrollY = this.getScrollY();
      // When the view is already at y nothing is posted, so the listener is not called.
      if (scrollY != y) {
         // Created before the ScrollRunnable, which copies the field in its constructor.
         if (this.interpolator == null) {
            this.interpolator = new DecelerateInterpolator();
         }

         this.scrollRunnable = new ScrollRunnable(this, scrollY, y, duration, listener);
         // A positive secondDuration delays the start by that many milliseconds; both callers pass
         // 0.
         if (secondDuration > 0L) {
            this.postDelayed(this.scrollRunnable, secondDuration);
         } else {
            this.post(this.scrollRunnable);
         }
      }

   }
}
