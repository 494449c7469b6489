/*
 * Posted by BatchInstallRunnable; it calls afterDownloadRequest with that task's manager and
 * activity, with promptAll false.
 */
package unnamed;

class RefreshAfterInstallRunnable implements Runnable {
    final BatchInstallRunnable task;

    RefreshAfterInstallRunnable(BatchInstallRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        DownloadManager2.afterDownloadRequest(task.outer, task.activity, false);
    }
}
