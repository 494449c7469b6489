/*
 * Tracks a swipe to the right across the touch events fed to handleTouch and, when one qualifies,
 * calls the activity's onBackMotion and records a GESTURE_BACK event. A down arms the gesture
 * unless it lands on a registered horizontal scroll view that is scrolled away from its start.
 * Moves decide whether the swipe counts, and an up or cancel acts on it. A release inside a scroll
 * view tagged INIT_NOT_SUPPORT_RETURN ends without the back action, and a hint toast governed by
 * AppPrefs may be shown on release inside a scroll view at its start.
 */
package unnamed;

import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;

public class ReturnGestureDetector {
	private HorizontalScrollView[] scrollViews;
	private MarketActivity activity;
	private int downX = 0;
	private int downY = 0;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	private int lastX = 0;
	private int lastY = 0;
	private VelocityTracker velocityTracker;
	/**
	 * Null until a move decides; true once a qualifying swipe is seen, and false after any
	 * leftward step.
	 */
	private Boolean backGesture = null;
	/**
	 * Set on a down that canStartGesture allows, and cleared when an up or cancel is handled
	 * through to the end.
	 */
	private boolean gestureArmed = false;
	/**
	 * Only used to skip the hint toast on the app details screen.
	 */
	private String activityName;

	public ReturnGestureDetector(MarketActivity activity, HorizontalScrollView[] scrollViews) {
		this.activity = activity;
		this.scrollViews = scrollViews;
		ViewConfiguration config = ViewConfiguration.get(activity);
		this.maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		this.minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	public ReturnGestureDetector(MarketActivity activity) {
		this(activity, null);
	}

	public void setActivityName(String activityName){
		if(StringUtils.isEmpty(activityName)) return;
		this.activityName = activityName;

	}

	public void setScrollViews(HorizontalScrollView[] scrollViews) {
		if(scrollViews == null) return;
		this.scrollViews = scrollViews;
		// Untagged scroll views get the INIT_NOT_SUPPORT_RETURN tag, which isBackSwipe checks,
		// while views with any other tag keep it. A null array is ignored and the old array stays.
		for(int i = 0; i < scrollViews.length; i++){
			if(scrollViews[i] != null && scrollViews[i].getTag() == null){
				scrollViews[i].setTag("INIT_NOT_SUPPORT_RETURN");
			}
		}
	}

	public void handleTouch(MotionEvent event, int touchSlop) {
		// The tracker is obtained lazily and recycled only after an up or cancel is handled
		// through to the end.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = eventX;
			downX = eventX;
			downY = eventY;
			backGesture = null;
			if(velocityTracker != null){
				velocityTracker.clear();
			}
			// the gesture may only start when no touched scroll view is scrolled away from its start
			if(canStartGesture(event)){
				gestureArmed = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// On API levels up to GINGERBREAD_MR1 a cancel is ignored entirely.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					// A horizontal release inside a tagged scroll view returns early, skipping the
					// reset and the back action below.
					if(isBackSwipe(event)) {
						if(isStartEdgeTouched(event)){
							showReturnToast();
						}
						return;
					} else {
						if(isStartEdgeTouched(event)){
							showReturnToast();
						}
					}
			} else {
				return;
			}
			if(velocityTracker != null){
				velocityTracker.recycle();
				velocityTracker = null;
			}
			downY = 0;
			lastX = 0;
			gestureArmed = false;
			Log.d("ReturnGesture", "mBack:" + backGesture);
			// Clearing the flag first fires the back action at most once per gesture.
			if (backGesture != null && backGesture) {
				backGesture = null;
				this.activity.onBackMotion();
				BehaviorAnalyzer.getInstance(activity).recordEvent("GESTURE_BACK", 1);
			}
			break;
		case MotionEvent.ACTION_UP:
				// As with cancel, a horizontal release inside a tagged scroll view returns before
				// the reset and the back action.
				if(isBackSwipe(event)) {
					if(isStartEdgeTouched(event)){
						showReturnToast();
					}
					return;
				} else {
					if(isStartEdgeTouched(event)){
						showReturnToast();
					}
				}
				if(velocityTracker != null){
					velocityTracker.recycle();
					velocityTracker = null;
				}
				downY = 0;
				lastX = 0;
				gestureArmed = false;
				Log.d("ReturnGesture", "mBack:" + backGesture);
				if (backGesture != null && backGesture) {
					backGesture = null;
					this.activity.onBackMotion();
					BehaviorAnalyzer.getInstance(activity).recordEvent("GESTURE_BACK", 1);
				}
			break;
		case MotionEvent.ACTION_MOVE:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityX = (int) (velocityTracker.getXVelocity());
			int distanceY = Math.abs(eventY - downY);
			int distanceX = eventX - downX;
			// Needs rightward travel past touchSlop, more horizontal than vertical, and horizontal
			// speed above the minimum fling velocity, in pixels per second.
			boolean intercepse = distanceX > touchSlop && (distanceX > distanceY)
					&& Math.abs(velocityX) > minFlingVelocity;
			// Only the first qualifying move of an armed gesture sets true. Any later leftward
			// step sets false, and false never turns back to true within the gesture. Example:
			// with a slop of 16, dx 40, dy 10 and a speed of 800 above the minimum, it is set to
			// true.
			if (backGesture == null && gestureArmed && intercepse) {
				backGesture = true;
			} else {
				if (eventX - lastX < 0) {
					backGesture = false;
				}
			}

			lastX = eventX;
			lastY = (int) event.getY();
			break;

		default:
			break;
		}
	}

	/**
	 * True when the touch is inside a visible registered scroll view tagged
	 * INIT_NOT_SUPPORT_RETURN and the last tracked move, not the release point, is more rightward
	 * than vertical.
	 */
	private boolean isBackSwipe(MotionEvent event) {
		HorizontalScrollView scrollView = findTouchedScrollView(event);
		if(scrollView == null) return false;
		Object objTag = scrollView.getTag();
		if(objTag == null) return false;
		String tag = (String)objTag;
		boolean isSwipe = "INIT_NOT_SUPPORT_RETURN".equals(tag);
		return isSwipe && (lastX - downX) > Math.abs(lastY - downY);
	}

	private void showReturnToast(){
		// Needs the AppPrefs toast flag and a mainly rightward move. The toast is marked as shown
		// even when it is skipped for the app details screen.
		if(AppPrefs.getInstance(activity).isReturnGestureToast()
				&& (lastX - downX) > Math.abs(lastY - downY)){
			AppPrefs.getInstance(activity).markReturnGestureToastShown();
			if(!AppDetailsActivity.class.getSimpleName().equals(activityName)) {
				activity.showToastSafe(activity.getThemeString(R.string.toast_return), Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Returns the first visible registered scroll view that contains the touch, or null.
	 */
	private HorizontalScrollView findTouchedScrollView(MotionEvent event){
		if(scrollViews != null){
			for(int i = 0; i < scrollViews.length; i++){
				HorizontalScrollView scrollView = scrollViews[i];
				if(scrollView != null && scrollView.getVisibility() == View.VISIBLE
						&& (isTouchInside(scrollView, event))){
					return scrollView;
				}
			}
		}
		return null;
	}

	/**
	 * The first visible scroll view under the touch decides, giving true only if it is scrolled to
	 * its start. No match, or no registered scroll views, gives false.
	 */
	private boolean isStartEdgeTouched(MotionEvent event){
		if(scrollViews != null && scrollViews.length > 0){
			for(HorizontalScrollView view: scrollViews){
				if(view != null && view.getVisibility() == View.VISIBLE
						&& (isTouchInside(view, event))){
					return view.getScrollX() == 0;
				}
			}
			return false;
		}

		return false;

	}

	/**
	 * Same test as isStartEdgeTouched, except that a touch outside every scroll view, or no scroll
	 * views registered, allows the gesture.
	 */
	private boolean canStartGesture(MotionEvent event) {
		if(scrollViews != null){
			for(HorizontalScrollView view: scrollViews){
				if(view != null && view.getVisibility() == View.VISIBLE
						&& (isTouchInside(view, event))){
					return view.getScrollX() == 0;
				}
			}
			return true;
		}

		return true;

	}

	private boolean isTouchInside(View view, MotionEvent event){
		if(view == null || event == null){
			return false;
		}

		// Compares the touch's raw screen position with the view's on-screen bounds: left and top
		// inclusive, right and bottom exclusive.
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		int leftX = x;
		int rightX = x + view.getWidth();
		int topY = y;
		int bottomY = y + view.getHeight();

		if(event.getRawX() >= leftX && event.getRawX() < rightX
				&& event.getRawY() >= topY && event.getRawY() < bottomY ){
			return true;
		}

		return false;

	}

}
