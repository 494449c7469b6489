/*
 * Sends TaskInviteRequest for the T4 task with the given code, as queued by claimTask, and applies
 * the answer through TaskManager.
 */
package unnamed;

import android.widget.Toast;

import com.azyx.R;

class TaskClaimRunnable implements Runnable {

    final TaskManager taskManager;
    final BaseActivity activity;
    final String taskCode;
    final Boolean showResult;

    TaskClaimRunnable(final TaskManager taskManager, final BaseActivity activity, final String taskCode, final Boolean showResult) {
        this.taskManager = taskManager;
        this.activity = activity;
        this.taskCode = taskCode;
        this.showResult = showResult;
    }

    @Override
    public void run() {
        TaskSyncInfo listener = new TaskSyncInfo();
        TaskInfo task = TaskManager.getInstance(activity).findTask("T4");
        // Stops when there is no T4 task or its target count already equals its total.
        if (task == null || task.getTargetNum() == task.getTotalNum()) return;
        TaskInviteRequest request = new TaskInviteRequest(activity);
        request.setCacheKey(NavigationPath.getPath());
        // Sends the task id, the code and the task's extra; listener is passed as the response
        // argument and read afterwards.
        int code = request.setParams(new Object[] { task.getTaskId(), taskCode, task.getExtra()}).setResponseArgs(new Object[] { listener}).execute();
        // Any status other than 200 is ignored. sync 0 finishes at once, 1 starts polling through
        // postTaskRetry, -1 may toast an error; other values do nothing.
        if (code == 200) {
            if (listener.getSync() == 0) {
                taskManager.finishTask(listener, activity, showResult);
            } else if (listener.getSync() == 1) {
                Logger.error((new StringBuilder()).append("TaskResult:").append(listener.getFinishTime()).toString());
                taskManager.postTaskRetry(listener, activity, showResult);
            } else if (listener.getSync() == -1) {
                Logger.error((new StringBuilder()).append("TaskResult:").append(listener.getFinishTime()).toString());
                if (taskManager.isErrorCode(listener.getCode()))
                    activity.showToastSafe(
                        activity.getString(R.string.task_user_info_error), Toast.LENGTH_SHORT);
                // 53003 forces a reload of the task list via refreshTasks.
                if (listener.getCode() == 53003)
                    taskManager.refreshTasks();
            }
        }
    }

}
