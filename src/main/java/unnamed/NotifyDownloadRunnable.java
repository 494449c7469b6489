/*
 * Defers one DownloadManager2.notifyTaskChanged call for a single task, with both flags true, to
 * whatever runs it.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class NotifyDownloadRunnable implements Runnable {
    final DownloadManager2 outer;
    final DownloadInfo info;

    NotifyDownloadRunnable(DownloadManager2 outer, DownloadInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void run() {
        DownloadManager2.notifyTaskChanged(outer, info, true, true);
    }
}
