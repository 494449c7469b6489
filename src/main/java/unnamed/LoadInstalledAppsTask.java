/*
 * Holding the manager's lock, looks up each listed package with the package manager and stores the
 * result on its installed-app map entry. It then reports the packages as loaded and, when no jobs
 * are pending, runs checkInstalledPackage on them.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.InstalledAppInfo;

public class LoadInstalledAppsTask implements Runnable {
	final AppManager manager;
	final String[] packages;

	public LoadInstalledAppsTask(AppManager manager, String[] packages) {
	    this.manager = manager;
	    this.packages = packages;
	}

	@Override
	public void run() {
		synchronized (AppManager.getLock(manager)) {
			PackageManager pm = AppManager.getContext(manager).getPackageManager();
			for (String aPackage : packages) {
				ApplicationInfo applicationInfo = null;
				// Only NameNotFoundException is caught; other exceptions leave run, and the
				// synchronized block releases the lock as they do.
				try {
					applicationInfo = pm.getApplicationInfo(aPackage, 0);
				} catch (PackageManager.NameNotFoundException e) {
					Logger.error(e);
				}

				InstalledAppInfo installedAppInfo = AppManager.getAppMap(manager)
						.get(aPackage);
				// A package that was not found still has null stored on its entry; unmapped
				// packages are skipped.
				if (installedAppInfo != null) {
					installedAppInfo.setApplicationInfo(applicationInfo);
				}
			}

			manager.notifyPackageNamesLoaded(packages);
			// Skipped while any pending jobs remain.
			if (AppManager.getPendingJobs(manager).size() == 0) {
				manager.checkInstalledPackage(packages);
			}
		}
	}
}
