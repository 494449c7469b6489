/*
 * Runnable that switches the local package activity into or out of scanning mode using the flag
 * captured at construction.
 */
package unnamed;

import com.priravan.market.ui.LocalPackageActivity;

public class LocalPackageVisibilityTask implements Runnable{
	final LocalPackageActivity activity;
	final boolean flag;
	
	public LocalPackageVisibilityTask(LocalPackageActivity localPackageActivity, boolean scanning) {
		activity = localPackageActivity;
		flag = scanning;
	}

	public void run(){
		LocalPackageActivity.setScanningMode(activity, flag);
	}
}
