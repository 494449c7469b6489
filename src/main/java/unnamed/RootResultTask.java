package unnamed;

import android.widget.Toast;

import com.azyx.R;

/**
 * Shows a success or failure toast in the foreground for a root attempt. On success, if quick
 * install is not set when this runs, it sets install location 0.
 */
class RootResultTask implements Runnable {

	final RootCheckTask checkTask;
	final boolean success;

	RootResultTask(RootCheckTask checkTask, boolean success) {
		this.checkTask = checkTask;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			MarketActivity.showToastInForeground(R.string.toast_root_successful, Toast.LENGTH_SHORT);
			if (!checkTask.rootManager.isRootQuickInstall()) {
				checkTask.rootManager.setInstallLocation(0);
			}
		} else {
			MarketActivity.showToastInForeground(R.string.toast_root_failed,Toast.LENGTH_SHORT);
		}

	}

}
