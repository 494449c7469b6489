/*
 * Posted on the activity by postTaskRetry after the query wait; when it fires it only hands a
 * TaskDelayResultRunnable, which reads these fields, to TaskExecutor.
 */
package unnamed;

class TaskDelayRunnable implements Runnable {

    final TaskManager taskManager;
    final BaseActivity activity;
    final TaskSyncInfo result;
    final Boolean showResult;

    TaskDelayRunnable(TaskManager taskManager, BaseActivity activity, TaskSyncInfo result, Boolean showResult) {
        this.taskManager = taskManager;
        this.activity = activity;
        this.result = result;
        this.showResult = showResult;
    }

    @Override
    public void run() {
        TaskExecutor.execute(new TaskDelayResultRunnable(this));
    }

}
