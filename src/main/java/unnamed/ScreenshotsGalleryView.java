/*
 * Cover-flow gallery for ScreenshotsActivity that treats a tap as a back press. On ACTION_DOWN it
 * stores a copy of the event in the activity. On ACTION_UP it calls onBackKeyPressed when the
 * horizontal distance from that stored down event is below the activity's touch slop. Every event
 * still reaches CoverFlow's own handling.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import com.priravan.market.ui.ScreenshotsActivity;

public class ScreenshotsGalleryView extends CoverFlow {

	final ScreenshotsActivity activity;

	public ScreenshotsGalleryView(ScreenshotsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@SuppressLint("Recycle")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// obtain makes a copy, because the framework may recycle the original event after
			// dispatch.
			ScreenshotsActivity.setLastTouchEvent(activity, MotionEvent.obtain(event));
			break;
		}
		case MotionEvent.ACTION_UP: {
			MotionEvent touchDown = ScreenshotsActivity.getLastTouchEvent(activity);
			float dx = Math.abs(event.getX() - touchDown.getX());
			if (dx < ScreenshotsActivity.getTouchSlop(activity)) {
				activity.onBackKeyPressed();
			}
			break;
		}
		}
		return super.onTouchEvent(event);
	}

}
