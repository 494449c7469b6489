/*
 * Queues task-result handling on the high-priority queue; the queued HandleTaskResult reads the
 * manager, activity and task fields from this object.
 */
package unnamed;

import com.priravan.market.control.AppManager;

public class ExecuteTaskAsync implements Runnable {
	final AppManager manager;
	final BaseActivity activity;
	final TaskSyncInfo task;

	public ExecuteTaskAsync(AppManager manager, BaseActivity activity, TaskSyncInfo task) {
    this.manager = manager;
    this.activity = activity;
    this.task = task;
	}

	@Override
	public void run() {
	    HighPriorityTaskQueue.execute(new HandleTaskResult(this));
	}
}
