package unnamed;

import com.priravan.market.model.DownloadInfo;

class CancelTask implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    final boolean deleteFiles;
    final boolean forced;

    CancelTask(DownloadManager2 manager, DownloadInfo info, boolean forced, boolean deleteFiles) {
        this.manager = manager;
        this.info = info;
        this.forced = forced;
        this.deleteFiles = deleteFiles;
    }

    public void run() {
        this.manager.lockDownload(this.info.getBytesDownloaded());
        // The cancel result is not used; the call is made only when forced is set.
        if (this.forced && !DownloadTaskQueue.cancelTask(this.info.getBytesDownloaded())) {
        }

        // Only a negative count skips the cleanup, so zero matching rows still runs every step in
        // the block.
        int result = this.manager.getDownloadDao().countWhere("aid", Long.valueOf(this.info.getBytesDownloaded()));
        if (result >= 0) {
            DownloadThreadDao.getInstance(this.manager.context).deleteByAid(this.info.getBytesDownloaded());
            this.manager.deleteDownloadFromCache(this.info, true);
            this.manager.deleteApkFile(this.info.getIconUrl());
            this.manager.dequeueDownloads(new long[]{this.info.getBytesDownloaded()});
            this.manager.installOrDowngrade(this.info, false);
        }

        result = this.manager.getAppDao().countWhere("aid", Long.valueOf(this.info.getBytesDownloaded()));
        if (result >= 0) {
            DownloadCache.getInstance(this.manager.context).deleteById(this.info.getBytesDownloaded(), true);
        }

        // Freeing the slot depends on forced; starting the next downloads also needs deleteFiles.
        if (forced) {
            manager.releaseSlot(this.info.getBytesDownloaded());
            if (deleteFiles) {
                this.manager.startNextDownloads();
            }
        }

        // Pairs with the lockDownload call at the start and runs on every normal return.
        this.manager.unlockDownload(this.info.getBytesDownloaded());
    }
}
