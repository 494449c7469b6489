package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.priravan.market.ui.ActionBarActivity;

/**
 * Root layout that hides the expanded action-bar menu when a touch lands outside both the menu and
 * its anchor.
 */
public class TouchDismissLayout extends RelativeLayout {
	final ActionBarActivity activity;

	public TouchDismissLayout(ActionBarActivity paramActionBarActivity,
			Context paramContext) {
		super(paramContext);
		this.activity = paramActionBarActivity;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		if ((isEventInView(ActionBarActivity.getExpandedMenu(this.activity),
				paramMotionEvent))
				|| (isEventInView(ActionBarActivity.getAnchorView(this.activity),
						paramMotionEvent))) {
			return super.onInterceptTouchEvent(paramMotionEvent);
		} else {
			// 8 is View.GONE. Returning false lets the touch go on to the child views.
			ActionBarActivity.getExpandedMenu(this.activity).setVisibility(View.GONE);
			ActionBarActivity.setSelectedTag(this.activity, null);
			return false;
		}
	}

	/**
	 * Hit test with the bottom and right edges excluded. The y range is shifted up by the visible
	 * frame top. E.g. a view at screen y 200 with height 40 and frame top 50 accepts y from 150 up
	 * to 190.
	 */
	public boolean isEventInView(View paramView,
			MotionEvent paramMotionEvent) {
		if ((paramView != null) && (paramMotionEvent != null)) {
			Rect localRect = new Rect();
			this.activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(localRect);
			int i = localRect.top;
			int[] arrayOfInt = new int[2];
			paramView.getLocationOnScreen(arrayOfInt);
			int j = arrayOfInt[0];
			int k = j + paramView.getWidth();
			int m = arrayOfInt[1] - i;
			int n = arrayOfInt[1] + paramView.getHeight() - i;
			return (paramMotionEvent.getX() >= j)
					&& (paramMotionEvent.getX() < k)
					&& (paramMotionEvent.getY() >= m)
					&& (paramMotionEvent.getY() < n);
		}
		// A null view or event counts as outside.
		return false;
	}
}
