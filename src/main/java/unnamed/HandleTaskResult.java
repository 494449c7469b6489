/*
 * Sends a sync request for the parent's task and branches on the code the response writes into a
 * fresh TaskSyncInfo. Code 0 bumps the request count and posts the task again. Code 1 applies the
 * returned result. Any other code may show an error toast and, for task code 53003, refreshes the
 * task list.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.azyx.R;

class HandleTaskResult implements Runnable {
	final ExecuteTaskAsync parent;

	HandleTaskResult(ExecuteTaskAsync task) {
	    parent = task;
	}

	@Override
	public void run() {
		TaskSyncInfo sync = new TaskSyncInfo();
		SyncTaskResultRequest awardReq = new SyncTaskResultRequest(parent.activity);
		int result = awardReq.setParams(
				parent.task.getSyncLogid(),
				parent.task.getRequestCount())
				.setResponseArgs(sync).execute();
		// A non-200 result does nothing, so the task is neither reposted nor counted.
		if (result == 200) {
			switch (sync.getCode()) {
			case 0:
				Logger.error("TaskResult:" + parent.task.getFinishTime());
				// Incremented before posting, so the next request for this task sends a count one
				// higher than this one.
				parent.task.incrementRequestCount();
				AppManager.postFavoriteTask(
						parent.manager, parent.task, parent.activity);
				break;
			case 1:
				AppManager.applyFavoriteTask(parent.manager, parent.activity, sync);
				break;
			default:
				Logger.error("TaskResult:" + parent.task.getFinishTime());
				// The error check uses the parent task's code, not the code returned in sync.
				if (TaskManager.getInstance(
						AppManager.getContext(parent.manager)).isErrorCode(
						parent.task.getCode())) {
					((MarketApplication) AppManager.getContext(
							parent.manager).getApplicationContext()).showToast(
							AppManager.getContext(
									parent.manager).getResources().getString(
									R.string.task_user_info_error),
							Toast.LENGTH_SHORT);
				}
				if (parent.task.getCode() == 53003) {
					TaskManager.getInstance(
							AppManager.getContext(
									parent.manager)).refreshTasks();
				}
			}
		}
	}
}
