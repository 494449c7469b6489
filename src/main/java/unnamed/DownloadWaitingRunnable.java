/*
 * Moves one download to state 4 in the database. Only when the row keyed by its aid was changed
 * does it update the cache and notify observers of the new state.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadWaitingRunnable implements Runnable {
    final DownloadManager2 manager;
    final DownloadInfo info;

    DownloadWaitingRunnable(final DownloadManager2 manager, final DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        if (manager.getDownloadDao().updateIntWithArgs("download_state", 4, "aid", new Object[]{info.getBytesDownloaded()}) >= 1) {
            manager.updateCache(info, 4,true,true);
            manager.notifyAppPackageDownloadState(new long[]{info.getBytesDownloaded()},4);
        }
    }
};
