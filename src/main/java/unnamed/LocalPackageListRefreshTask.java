/*
 * Runnable that stores the apk list given at construction in the local package activity when it
 * runs.
 */
package unnamed;

import com.priravan.market.ui.LocalPackageActivity;

import java.util.List;

public class LocalPackageListRefreshTask implements Runnable {
	final LocalPackageActivity activity;
	final List list;
	
	public LocalPackageListRefreshTask(LocalPackageActivity localPackageActivity, List apkList) {
		activity = localPackageActivity;
		list = apkList;
	}

	public void run() {
		LocalPackageActivity.setApkList(activity, list);
	}
}
