/*
 * At the lowest thread priority, refreshes app details, deletes rows for the given packages and
 * uploads through the tracker when one exists. It then inserts the new rows and logs both counts.
 */
package unnamed;

import android.os.Process;

import com.priravan.market.control.AppManager;

import java.util.List;

public class SoftManageDbTask implements Runnable {
	final AppManager manager;
	final List deletes;
	final List inserts;

	public SoftManageDbTask(AppManager manager, List deletes, List inserts) {
	    this.manager = manager;
	    this.deletes = deletes;
	    this.inserts = inserts;
	}

	@Override
	public void run() {
		// Lowers the priority of the thread running this task.
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		AppManager.refreshAppDetails(manager);
		AppManageDao dao = AppManager.getDatabase(manager);
		int deleteCount = dao.deleteByPackages(deletes);
		Logger.notice("SoftManage deleted " + deleteCount + " rows");
		if (AppManager.getTracker(manager) != null) {
			AppManager.getTracker(manager).uploadAll();
		}

		// Inserts run after the deletes, so a package in both lists ends with its new row.
		int insertCount = dao.insertAll(inserts);
		Logger.notice("SoftManage inserted " + insertCount + " rows");
	}
}
