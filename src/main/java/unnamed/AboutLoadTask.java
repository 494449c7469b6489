/*
 * Loading state view for the about screen. fillContent blocks its thread, polling the activity's
 * loading flag every 20 ms up to 3000 times (about 60 seconds). The loaded view is the activity's
 * root view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.AboutActivity;

public class AboutLoadTask extends StateFrameLayout {
	final AboutActivity activity2;

	public AboutLoadTask(AboutActivity aboutActivity, Context context) {
		super(context);
		activity2 = aboutActivity;
	}

	@Override
	public boolean fillContent(View view) {
		final int RETRY_COUNT = 3000;
		final int RETRY_WAIT_TIME = 20;
		int retry = 0;
		while (retry < RETRY_COUNT) {
			if (AboutActivity.isLoading(activity2)) {
				break;
			}
			try {
				Thread.sleep(RETRY_WAIT_TIME);
			} catch (Exception e) {
				Logger.logError(e);
			}
			retry++;
		}
		// Returns true even when the wait times out, so the loaded view is shown either way.
		return true;
	}

	@Override
	public View createLoadedView() {
		return activity2.getRootView();
	}

	@Override
	public void onRefresh() {
	}
}
