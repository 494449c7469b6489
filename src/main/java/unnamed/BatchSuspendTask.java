package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.Iterator;
import java.util.List;

class BatchSuspendTask implements Runnable {

    final DownloadManager2 manager;
    final List activeList;
    final boolean deleteFiles;
    final List removedList;

    BatchSuspendTask(DownloadManager2 manager, List activeList, List removedList, boolean deleteFiles) {
        this.manager = manager;
        this.activeList = activeList;
        this.removedList = removedList;
        this.deleteFiles = deleteFiles;
    }

    public void run() {

        // ids follows the order of activeList and is reused for the batch notification and for the
        // final unlock.
        long[] ids = new long[this.activeList.size()];

        int index;
        for(index = 0; index < ids.length; ++index) {
            ids[index] = ((DownloadInfo)this.activeList.get(index)).getBytesDownloaded();
        }

        // A negative result skips the in-memory updates and the notification, but the cancellation
        // loop and the unlock below still run.
        if(this.manager.getDownloadDao().updateIntWithArgs("download_state", 3, "aid", new Object[]{ids}) >= 0) {
            Iterator activeIterator = this.activeList.iterator();

            while(activeIterator.hasNext()) {
                DownloadInfo info = (DownloadInfo)activeIterator.next();
                this.manager.updateDownloadState(info, 3, true, true);
            }

            this.manager.notifyBatchState(ids, 3);
        }

        Iterator removedIterator = this.removedList.iterator();

        while(removedIterator.hasNext()) {
            DownloadInfo removed = (DownloadInfo)removedIterator.next();
            DownloadTaskQueue.cancelTask(removed.getBytesDownloaded());
            this.manager.releaseSlot(removed.getBytesDownloaded());

            // With deleteFiles set, the next downloads are started once per removed entry, each
            // time after that entry's slot is freed.
            if(this.deleteFiles) {
                this.manager.startNextDownloads();
            }
        }

        this.manager.unlockDownloads(ids);
    }
}
