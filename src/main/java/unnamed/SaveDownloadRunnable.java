/*
 * Inserts one download into the store. Only if the result is not negative does it mark the task
 * locally and enqueue it with pauseCompleted.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class SaveDownloadRunnable implements Runnable {
    final DownloadManager2 outer;
    final DownloadInfo info;
    final boolean pauseCompleted;

    SaveDownloadRunnable(DownloadManager2 outer, DownloadInfo info, boolean pauseCompleted) {
        this.outer = outer;
        this.info = info;
        this.pauseCompleted = pauseCompleted;
    }

    @Override
    public void run() {
        // A failed insert is silent: nothing is queued and no failure callback runs, unlike
        // UpdateDownloadStateRunnable.
        if (outer.getDownloadDao().insert(info) >= 0L) {
            DownloadManager2.markLocalApk(outer, info, true, true);
            outer.enqueueTask(info, pauseCompleted);
        }
    }
}
