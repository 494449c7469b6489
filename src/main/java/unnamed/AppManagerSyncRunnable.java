/*
 * Calls load on the AppManager instance obtained for the splash view's activity when run.
 */
package unnamed;

import com.priravan.market.control.AppManager;

class AppManagerSyncRunnable implements Runnable {
	final SplashView task;

	AppManagerSyncRunnable(SplashView outerInstance) {
		this.task = outerInstance;
	}

	public void run() {
		AppManager.getInstance(task.activity).load();
	}
}
