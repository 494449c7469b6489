/*
 * Depending on pause, either inserts the task as new and announces it, or sets its stored
 * download_state to 3 and mirrors that in local state and a state notification.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class SingleTaskPauseTask implements Runnable {
    final DownloadManager2 outer;
    final boolean pause;
    final DownloadInfo task;

    SingleTaskPauseTask(DownloadManager2 outer, boolean pause, DownloadInfo task) {
        this.outer = outer;
        this.pause = pause;
        this.task = task;
    }

    @Override
    public void run() {
        if (pause) {
            if (outer.getDownloadDao().insert(task) >= 0L) {
                DownloadManager2.markLocalApk(outer, task, true, true);
                outer.notifyCreatedSync(task);
            }
        } else if (outer.getDownloadDao().updateColumns("aid=" + task.getBytesDownloaded(), new String[] { "download_state" }, new Object[] { Integer.valueOf(3) }) >= 1) {
            DownloadManager2.updateLocalState(outer, task, 3, true, true);
            DownloadManager2.notifyDownloadState(outer, new long[] { task.getBytesDownloaded() }, 3);
        }
    }
}
