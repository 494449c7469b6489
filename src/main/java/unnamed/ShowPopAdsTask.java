/*
 * Starts the pop-up ads screen from the manager's context, but only when the main activity exists
 * and reports its overlay hidden.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.PopAdsActivity;

public class ShowPopAdsTask implements Runnable {
	final AppManager manager;

	public ShowPopAdsTask(AppManager manager) {
	    this.manager = manager;
	}

	@Override
	public void run() {
		MainActivity activity = MainActivity.getInstanceSync();
		if (activity != null) {
			if (activity.isOverlayHidden()) {
				Intent intent = new Intent(AppManager.getContext(manager),
						PopAdsActivity.class);
				// NEW_TASK is set because the start goes through the manager's context rather than
				// an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppManager.getContext(manager).startActivity(intent);
			}
		}
	}
}
