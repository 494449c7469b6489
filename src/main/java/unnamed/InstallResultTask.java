/*
 * Holds a task result and an app for a later result poll; run only queues a ResultDispatchTask,
 * which reads these fields.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

public class InstallResultTask implements Runnable
{
	final AppInfo appInfo;
	final TaskSyncInfo taskResult;
	
    final AppManager manager;

    public InstallResultTask(AppManager appManager, TaskSyncInfo tasksyncinfo, AppInfo appInfo)
    {
        this.manager = appManager;
        this.taskResult = tasksyncinfo;
        this.appInfo = appInfo;
    }

    @Override
    public void run()
    {
        HighPriorityTaskQueue.execute(new ResultDispatchTask(this));
    }
}
