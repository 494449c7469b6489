/*
 * Runs after StartDownloadRunnable on the serial executor. It marks the record state 3, syncing
 * the cache and observers only if a row changed, and then calls startDownload for the aid in every
 * case.
 */
package unnamed;

class DownloadStartedRunnable implements Runnable {

    final StartDownloadRunnable task;

    DownloadStartedRunnable(final StartDownloadRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.manager.getDownloadDao().updateIntWithArgs("download_state", 3, "aid", new Object[]{task.info.getBytesDownloaded()}) >= 1) {
            task.manager.updateCache(task.info, 3, true, true);
            task.manager.notifyAppPackageDownloadState(new long[]{task.info.getBytesDownloaded()}, 3);
        }
        task.manager.startDownload(task.info.getBytesDownloaded());
    }

};
