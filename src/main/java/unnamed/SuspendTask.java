package unnamed;

import com.priravan.market.model.DownloadInfo;

class SuspendTask implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    final boolean forced;
    final boolean removeFlag;

    SuspendTask(DownloadManager2 manager, DownloadInfo info, boolean forced, boolean removeFlag) {
        this.manager = manager;
        this.info = info;
        this.forced = forced;
        this.removeFlag = removeFlag;
    }

    public void run() {
        this.manager.lockDownload(this.info.getBytesDownloaded());
        // The old state is read before it is overwritten with 3, because the cancel and release
        // decisions below depend on it.
        int state = this.info.getState();
        this.manager.updateDownloadState(this.info, 3, true, false);
        // When cancelTask returns false, the aid is added to the manager's queue instead.
        if ((this.forced || 1 == state) && !DownloadTaskQueue.cancelTask(this.info.getBytesDownloaded())) {
            this.manager.queue.add(this.info.getBytesDownloaded());
        }

        if (this.manager.getDownloadDao().updateIntWithArgs("download_state", 3, "aid", new Object[]{this.info.getBytesDownloaded()}) >= 0) {
            this.manager.updateDownloadState(this.info, 3, true, true);
            this.manager.notifyBatchState(new long[]{this.info.getBytesDownloaded()}, 3);
            this.manager.notifyStateChanged(this.info, 0, false);
        }

        // For example, with forced false and an old state of 2, there is neither a cancel nor a
        // slot release.
        if (this.forced || state == 1) {
            this.manager.releaseSlot(this.info.getBytesDownloaded());
            if (this.removeFlag) {
                this.manager.startNextDownloads();
            }
        }

        this.manager.unlockDownload(this.info.getBytesDownloaded());
    }
}
