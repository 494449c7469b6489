package unnamed;

import android.content.Intent;
import android.os.Looper;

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
			// The start-up tasks' worker can get here before the main thread has run the splash's
			// posted dismissal; the ad then waits for it on the main thread instead of being lost.
			if (!activity.isOverlayHidden() && Looper.myLooper() != Looper.getMainLooper()) {
				activity.post(this);
				return;
			}
			if (activity.isOverlayHidden()) {
				Intent intent = new Intent(AppManager.getContext(manager),
						PopAdsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppManager.getContext(manager).startActivity(intent);
			}
		}
	}
}
