/*
 * Runnable that refreshes the local package scan views with the scanning flag captured at
 * construction.
 */
package unnamed;

import com.priravan.market.ui.LocalPackageActivity;

public class LocalPackageToggleTask implements Runnable{
	final LocalPackageActivity activity;
	final boolean flag;
	
	public LocalPackageToggleTask(LocalPackageActivity localPackageActivity, boolean scanning) {
		activity = localPackageActivity;
		flag = scanning;
	}
	public void run() {
		LocalPackageActivity.refreshScanViews(activity, flag);
	}
	
}
