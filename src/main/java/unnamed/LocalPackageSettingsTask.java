/*
 * Runnable that starts a scan on the activity's scan manager with the three flags fixed at
 * construction, in the same order. The scan manager is looked up when run executes, not when the
 * task is created.
 */
package unnamed;

import com.priravan.market.ui.LocalPackageActivity;

public class LocalPackageSettingsTask implements Runnable{
	final LocalPackageActivity activity;
	final boolean firstFlag;
	final boolean secondFlag;
	final boolean thirdFlag;
	
	public LocalPackageSettingsTask(LocalPackageActivity localPackageActivity, boolean _firstFlag, boolean _secondFlag, boolean _thirdFlag) {
		activity = localPackageActivity;
		firstFlag = _firstFlag;
		secondFlag = _secondFlag;
		thirdFlag = _thirdFlag;
	}

	public void run() {
		LocalPackageActivity.getScanManager(activity).scan(firstFlag, secondFlag, thirdFlag);
	}
	
}
