/*
 * Polls the server for the result of a pending task sync, using the log id and request count saved
 * in the owning InstallResultTask, and routes the answer to AppManager. Nothing happens unless
 * execute returns 200.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.azyx.R;

class ResultDispatchTask implements Runnable
{
	final InstallResultTask owner; // 持有外部类的引用

    ResultDispatchTask(InstallResultTask installresulttask)
    {
        owner = installresulttask;
    }

    @Override
    public void run()
    {
        TaskSyncInfo tasksyncinfo = new TaskSyncInfo();
        SyncTaskResultRequest synctaskresultrequest = new SyncTaskResultRequest(AppManager.getContext(owner.manager));
        Object aobj[] = new Object[2];
        aobj[0] = owner.taskResult.getSyncLogid();
        aobj[1] = Integer.valueOf(owner.taskResult.getRequestCount());
        if(synctaskresultrequest.setParams(aobj).setResponseArgs(new Object[] {
    tasksyncinfo
}).execute() == 200)
        {
            // Here code 0 means still pending and 1 means success, unlike the sync values in
            // AppInstallTask; the pending branch raises the stored count and passes the original
            // result back.
            switch(tasksyncinfo.getCode())
            {
            case 0:
                owner.taskResult.incrementRequestCount();
                AppManager.handleTaskPending(owner.manager, owner.taskResult, owner.appInfo);
                break;
            case 1:
                AppManager.handleTaskSuccess(owner.manager, tasksyncinfo, owner.appInfo);
                break;
            default:
                // Logs the finish time of the original result, not of the fresh response.
                Logger.info((new StringBuilder("TaskResult:")).append(owner.taskResult.getFinishTime()).toString());
                if(TaskManager.getInstance(AppManager.getContext(owner.manager)).isErrorCode(tasksyncinfo.getCode()))
                    ((MarketApplication)AppManager.getContext(owner.manager).getApplicationContext()).showToast(AppManager.getContext(owner.manager).getResources().getString(R.string.task_user_info_error), 0);
                if(tasksyncinfo.getCode() == 53003)
                    TaskManager.getInstance(AppManager.getContext(owner.manager)).refreshTasks();
                break;
            }
        }
    }
}
