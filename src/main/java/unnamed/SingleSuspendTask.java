package unnamed;

import com.priravan.market.model.DownloadInfo;

class SingleSuspendTask implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    final int state;

    SingleSuspendTask(DownloadManager2 manager, DownloadInfo info, int state) {
        this.manager = manager;
        this.info = info;
        this.state = state;
    }

    public void run() {
        this.manager.lockDownload(this.info.getBytesDownloaded());
        // This first in-memory update happens before the write, so it stays in place even when the
        // write fails.
        this.manager.updateDownloadState(this.info, this.state, true, false);
        if (this.manager.getDownloadDao().updateIntWithArgs("download_state", this.state, "aid", new Object[]{this.info.getBytesDownloaded()}) >= 0) {
            this.manager.updateDownloadState(this.info, this.state, true, true);
            // The preferences entry is touched only after the write succeeds.
            AppPrefs.getInstance(this.manager.context).resumeTask(Long.valueOf(this.info.getBytesDownloaded()));
            this.manager.notifyBatchState(new long[]{this.info.getBytesDownloaded()}, this.state);
            this.manager.processDownload(this.info, false, false);
            this.manager.notifyInstallState(this.info, 0, false);
        } else {
            this.manager.releaseSlot(this.info.getBytesDownloaded());
        }

        this.manager.unlockDownload(this.info.getBytesDownloaded());
    }
}
