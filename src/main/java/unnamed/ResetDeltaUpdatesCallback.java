/*
 * On completion, clears the manager's running task under the update-checked lock. If a reload was
 * requested meanwhile, it clears that flag and schedules a new load with the same refresh value.
 */
package unnamed;

import com.priravan.market.control.AppManager;

public class ResetDeltaUpdatesCallback implements Callback {
	final AppManager manager;
	final boolean refresh;

	public ResetDeltaUpdatesCallback(AppManager manager, boolean refresh) {
	    this.manager = manager;
	    this.refresh = refresh;
	}

	@Override
	public void onComplete() {
		synchronized (AppManager.getUpdateChecked(manager)) {
			AppManager.setTaskRunnable(manager, null);
			if (AppManager.isPendingReload(manager)) {
				AppManager.setPendingReload(manager, false);

				Logger.verbose("break to reset the checkDeltaUpdates work ! "
						+ Thread.currentThread().getId());
				AppManager.scheduleLoad(manager, refresh);
			}
		}
	}
}
