/*
 * Sends TaskFirstRequest for the T1 task, as queued by doFirstTask, and applies the answer through
 * TaskManager.
 */
package unnamed;

import android.widget.Toast;

import com.azyx.R;

class TaskFirstRunnable implements Runnable {

    final TaskManager taskManager;
    final BaseActivity activity;

    TaskFirstRunnable(final TaskManager taskManager, final BaseActivity activity) {
        this.taskManager = taskManager;
        this.activity = activity;
    }

    @Override
    public void run() {
        TaskInfo task = taskManager.findTask("T1");
        // Stops when there is no T1 task or its finished count already equals its total.
        if (task == null || task.getFinishedNum() == task.getTotalNum()) return;
        TaskSyncInfo listener = new TaskSyncInfo();
        TaskFirstRequest req = new TaskFirstRequest(activity);
        req.setCacheKey(NavigationPath.getPath());
        int code = req.setParams(new Object[] { task.getTaskId(), task.getExtra()}).setResponseArgs(new Object[] { listener}).execute();
        if (code == 200) {
            // sync 0 finishes the sign task at once; 1 starts polling with the result toast off;
            // -1 logs and may toast or refresh; non-200 statuses are ignored.
            if (listener.getSync() == 0) {
                taskManager.finishSignTask(listener, activity);
            } else if (listener.getSync() == 1) {
                taskManager.postTaskRetry(listener, activity, Boolean.valueOf(false));
            } else if (listener.getSync() == -1) {
                Logger.error((new StringBuilder()).append("TaskResult:").append(listener.getFinishTime()).toString());
                if (taskManager.isErrorCode(listener.getCode()))
                    activity.showToastSafe(
                        activity.getString(R.string.task_user_info_error), Toast.LENGTH_SHORT);
                // 53003 reloads the task list through refreshTasks.
                if (listener.getCode() == 53003)
                    taskManager.refreshTasks();
            }
        }
    }

}
