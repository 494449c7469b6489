/*
 * Posted by BatchUpdateRunnable; it calls afterDownloadRequest with that task's manager and
 * activity, with promptAll false.
 */
package unnamed;

class RefreshAfterUpdateRunnable implements Runnable {
    final BatchUpdateRunnable task;

    RefreshAfterUpdateRunnable(BatchUpdateRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        DownloadManager2.afterDownloadRequest(task.outer, task.activity, false);
    }
}
