/*
 * Saves one download. On success it marks the task locally, enqueues it and notifies with the
 * given refresh and notify flags. On a failed insert it reports the aid through onTaskSaveFailed.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class UpdateDownloadStateRunnable implements Runnable {
    final DownloadManager2 outer;
    final DownloadInfo info;
    final boolean pauseCompleted;
    final boolean refresh;
    final boolean notify;

    UpdateDownloadStateRunnable(DownloadManager2 outer, DownloadInfo info, boolean pauseCompleted, boolean refresh, boolean notify) {
        this.outer = outer;
        this.info = info;
        this.pauseCompleted = pauseCompleted;
        this.refresh = refresh;
        this.notify = notify;
    }

    @Override
    public void run() {
        // Only a negative insert result counts as failure; 0 or more takes the success path.
        if (outer.getDownloadDao().insert(info) >= 0L) {
            DownloadManager2.markLocalApk(outer, info, true, true);
            outer.enqueueTask(info, pauseCompleted);
            DownloadManager2.notifyTaskChanged(outer, info, refresh, notify);
        } else {
            DownloadManager2.onTaskSaveFailed(outer, info.getBytesDownloaded());
        }
    }
}
