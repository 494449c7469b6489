/*
 * Holding the manager's lock, refreshes the ApplicationInfo of each listed package in the
 * installed-app map and reports the packages through notifyPackageNamesFailed. If no jobs remain
 * pending, it then asks the manager for installed apps excluding these packages.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.InstalledAppInfo;

public class LoadInstalledAppsRetryTask implements Runnable {
	final AppManager manager;
	final String[] packages;

	public LoadInstalledAppsRetryTask(AppManager manager, String[] packages) {
	    this.manager = manager;
	    this.packages = packages;
	}

	@Override
	public void run() {
		synchronized (AppManager.getLock(manager)) {
			PackageManager pm = AppManager.getContext(manager).getPackageManager();
			for (String aPackage : packages) {
				ApplicationInfo applicationInfo = null;
				// Any exception, not only a missing package, is logged and leaves applicationInfo
				// null, and that null is then stored on the map entry.
				try {
					applicationInfo = pm.getApplicationInfo(aPackage, 0);
				} catch (Exception e) {
					Logger.error(e);
				}

				InstalledAppInfo installedAppInfo = AppManager.getAppMap(manager)
						.get(aPackage);
				// Packages absent from the map are skipped.
				if (installedAppInfo != null) {
					installedAppInfo.setApplicationInfo(applicationInfo);
				}
			}

			manager.notifyPackageNamesFailed(packages);
			if (AppManager.getPendingJobs(manager).size() == 0) {
				manager.getInstalledExcluding(packages);
			}
		}
	}
}
