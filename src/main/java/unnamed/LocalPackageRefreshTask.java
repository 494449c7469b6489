package unnamed;

import com.priravan.market.ui.LocalPackageActivity;

/**
 * Runnable that reloads the activity's scan manager when it runs.
 */
public class LocalPackageRefreshTask implements Runnable {
	final LocalPackageActivity activity;
	
	public LocalPackageRefreshTask(LocalPackageActivity localPackageActivity) {
		activity = localPackageActivity;
	}

	public void run() {
		LocalPackageActivity.getScanManager(activity).reload();
	}
}
