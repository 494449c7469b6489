package unnamed;

import com.priravan.market.ui.LocalPackageActivity;

/**
 * Runnable that regroups the scan manager's apks in the stored sort order when it runs.
 */
public class LocalPackageRefreshTask implements Runnable {
	final LocalPackageActivity activity;
	
	public LocalPackageRefreshTask(LocalPackageActivity localPackageActivity) {
		activity = localPackageActivity;
	}

	public void run() {
		LocalPackageActivity.getScanManager(activity).sortApks();
	}
}
