/*
 * Runnable that, when run, hands the apk list given at construction to the local package activity
 * through setApkList.
 */
package unnamed;

import com.priravan.market.ui.LocalPackageActivity;

import java.util.List;

public class LocalPackageListUpdateTask implements Runnable{
	final LocalPackageActivity activity;
	final List list;
	
	public LocalPackageListUpdateTask(LocalPackageActivity localPackageActivity, List apkList) {
		activity = localPackageActivity;
		list = apkList;
	}

	public void run() {
		LocalPackageActivity.setApkList(activity, list);
	}
	
}
