/*
 * Runnable that shows scan progress on the local package activity. It passes the stored progress
 * index and path message unchanged to showScanProgress.
 */
package unnamed;

import com.priravan.market.ui.LocalPackageActivity;

public class LocalPackageMessageTask implements Runnable{
	final LocalPackageActivity activity;
	final int index;
	final String message;
	
	public LocalPackageMessageTask(LocalPackageActivity localPackageActivity, int progress, String path) {
		activity = localPackageActivity;
		index = progress;
		message = path;
	}

	public void run() {
		LocalPackageActivity.showScanProgress(activity, index, message);
	}
}
