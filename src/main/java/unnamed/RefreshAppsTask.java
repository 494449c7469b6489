/*
 * Runs a full reload of the manager's app data, passing false for all three reload options.
 */
package unnamed;

import com.priravan.market.control.AppManager;

public class RefreshAppsTask implements Runnable {
	final AppManager manager;

	public RefreshAppsTask(AppManager manager) {
	    this.manager = manager;
	}

	@Override
	public void run() {
		AppManager.reloadAll(manager, false, false, false);
	}
}
