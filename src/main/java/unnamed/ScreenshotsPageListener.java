/*
 * Records one SCREENSHOT_LAST event when the gallery reaches its last position. lastPosition keeps
 * a repeated report of that same position from counting twice.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.ScreenshotsActivity;

public class ScreenshotsPageListener implements OnPositionViewListener {

	final ScreenshotsActivity activity;

	final CoverFlow gallery;
	
	private int lastPosition;

	public ScreenshotsPageListener(ScreenshotsActivity activity,
			CoverFlow gallery) {
		this.activity = activity;
		this.gallery = gallery;
		// -1 matches no position, so the first report is never treated as a repeat.
		this.lastPosition = -1;
	}

	@Override
	public void onPositionViewReady(int position, View positionView) {
		if (position == gallery.getCount() - 1 && lastPosition != (gallery.getCount() - 1)) {
			BehaviorAnalyzer.getInstance(activity).recordEvent(
					"SCREENSHOT_LAST", 1);
		}
		this.lastPosition = position;
	}

}
