/*
 * One poll for a task result whose sync answer was 1: it sends the stored sync log id and request
 * count, then applies, retries or reports the outcome through the TaskManager held by the delay
 * runnable.
 */
package unnamed;

import android.widget.Toast;

import com.azyx.R;

class TaskDelayResultRunnable implements Runnable {

    /**
     * Source of the manager, activity, result and toast flag; result is the same TaskSyncInfo
     * across all polls of one chain, since postTaskRetry passes it on.
     */
    final TaskDelayRunnable task;

    TaskDelayResultRunnable(TaskDelayRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        TaskSyncInfo awardListener = new TaskSyncInfo();
        // The count sent is the value before this round's increment, so the first poll sends
        // whatever the original answer carried.
        int code = new SyncTaskResultRequest(task.activity).setParams(new Object[] { task.result.getSyncLogid(),
            Integer.valueOf(task.result.getRequestCount())}).setResponseArgs(new Object[] { awardListener}).execute();
        if (code == 200) {
            // Code 0 means not ready yet: the count is raised and another poll posted, until
            // postTaskRetry's limit of 50. Code 1 dispatches by task type, ignoring unknown types.
            // Other codes are judged by the award listener's code.
            switch (awardListener.getCode()) {
            case 0:
                Logger.error((new StringBuilder()).append("TaskResult:").append(task.result.getFinishTime()).toString());
                // Raising the count before reposting is what ends the chain: a count of 49 becomes
                // 50, and postTaskRetry then posts nothing.
                task.result.incrementRequestCount();
                task.taskManager.postTaskRetry(task.result, task.activity, task.showResult);
                break;

            case 1:
                if ("T1".equals(awardListener.getTaskType())) {
                    task.taskManager.finishSignTask(awardListener, task.activity);
                } else if ("T3".equals(awardListener.getTaskType())) {
                    task.taskManager.saveInviteInstall(awardListener);
                } else if ("T4".equals(awardListener.getTaskType())) {
                    task.taskManager.finishTask(awardListener, task.activity, task.showResult);
                }
                break;

            default:
                Logger.error((new StringBuilder()).append("TaskResult:").append(task.result.getFinishTime()).toString());
                if (task.taskManager.isErrorCode(awardListener.getCode()))
                    task.activity.showToastSafe(
                        task.activity.getString(R.string.task_user_info_error), Toast.LENGTH_SHORT);
                if (awardListener.getCode() == 53003)
                    task.taskManager.refreshTasks();
                break;
            }
        }
    }

}
