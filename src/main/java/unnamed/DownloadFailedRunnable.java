/*
 * Background step that finishes a download. checkNoneLoopState runs first, then the record is set
 * to state 5 in the database; the cache and observers follow only if a row changed. Creation
 * listeners and checkNoneLoopState2 run last.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadFailedRunnable implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;

    DownloadFailedRunnable(final DownloadManager2 manager, final DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        manager.checkNoneLoopState(info);
        if(manager.getDownloadDao().updateIntWithArgs(
                "download_state",
                5,
                "aid", new Object[]{info.getBytesDownloaded()}) >= 1) {
            manager.updateCache(info, 5, true, true);
            manager.notifyAppPackageDownloadState(new long[] { info.getBytesDownloaded() }, 5);
        }
        manager.notifyCreated(info, false);
        manager.checkNoneLoopState2(info);
    }


};
