package unnamed;

import com.priravan.market.model.DownloadInfo;

class SingleStateTask implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    final int state;

    SingleStateTask(DownloadManager2 manager, DownloadInfo info, int state) {
        this.manager = manager;
        this.info = info;
        this.state = state;
    }

    public void run() {
        this.manager.lockDownload(this.info.getBytesDownloaded());
        // A non-negative result counts as success, the same test the batch tasks use.
        if (this.manager.getDownloadDao().updateIntWithArgs("download_state", this.state, "aid", new Object[]{this.info.getBytesDownloaded()}) >= 0) {
            this.manager.updateDownloadState(this.info, this.state, true, true);
            this.manager.notifyBatchState(new long[]{this.info.getBytesDownloaded()}, this.state);
            this.manager.processDownload(this.info, false, false);
        } else {
            this.manager.releaseSlot(this.info.getBytesDownloaded());
        }

        this.manager.unlockDownload(this.info.getBytesDownloaded());
    }
}
