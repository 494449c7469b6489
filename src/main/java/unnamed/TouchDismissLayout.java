/*
 * Root layout that closes the expanded menu when a touch lands outside it. Touches inside the menu
 * or its anchor view are intercepted as usual. Any other touch hides the menu and clears the
 * selected tag, then still reaches the children.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.priravan.market.ui.ActionBarActivity;

public class TouchDismissLayout extends RelativeLayout {
	final ActionBarActivity activity;

	public TouchDismissLayout(ActionBarActivity activity,
			Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Both hit tests use the views' screen positions shifted by the visible frame's top.
		if ((isEventInView(ActionBarActivity.getExpandedMenu(this.activity),
				event))
				|| (isEventInView(ActionBarActivity.getAnchorView(this.activity),
						event))) {
			return super.onInterceptTouchEvent(event);
		} else {
			// Returning false lets the touch go on to the child views.
			ActionBarActivity.getExpandedMenu(this.activity).setVisibility(View.GONE);
			ActionBarActivity.setSelectedTag(this.activity, null);
			return false;
		}
	}

	public boolean isEventInView(View view,
			MotionEvent event) {
		if ((view != null) && (event != null)) {
			// Before comparing with the event's x and y, the view's box is moved up by the visible
			// frame's top. For example, with a frame top of 50, a view at screen y 200 that is 100
			// high spans 150 to 250.
			Rect frame = new Rect();
			this.activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			int frameTop = frame.top;
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int left = location[0];
			int right = left + view.getWidth();
			int top = location[1] - frameTop;
			int bottom = location[1] + view.getHeight() - frameTop;
			// The right and bottom edges are exclusive. A null view or null event gives false.
			return (event.getX() >= left)
					&& (event.getX() < right)
					&& (event.getY() >= top)
					&& (event.getY() < bottom);
		}
		return false;
	}
}
