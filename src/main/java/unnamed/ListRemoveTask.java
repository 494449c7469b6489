package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.Iterator;
import java.util.List;

class ListRemoveTask implements Runnable {

    final List list;
    final DownloadManager2 manager;

    ListRemoveTask(DownloadManager2 manager, List list) {
        this.manager = manager;
        this.list = list;
    }

    public void run() {

        // ids and keys keep the list order; each key joins the file path and getPriority2 with a
        // semicolon, for example a path "a.apk" and priority 5 give "a.apk;5".
        long[] ids = new long[this.list.size()];
        String[] keys = new String[this.list.size()];

        for (int index = 0; index < ids.length; ++index) {
            ids[index] = ((DownloadInfo) this.list.get(index)).getBytesDownloaded();
            keys[index] = ((DownloadInfo) this.list.get(index)).getFilePath()
                    + ";" + ((DownloadInfo) this.list.get(index)).getPriority2();
        }

        Iterator iterator;
        if (this.manager.getDownloadDao().updateIntWithArgs("download_state", 2, "aid", new Object[]{ids}) >= 0) {
            iterator = this.list.iterator();

            DownloadInfo info;
            while (iterator.hasNext()) {
                info = (DownloadInfo) iterator.next();
                this.manager.updateDownloadState(info, 2, true, true);
            }

            this.manager.notifyBatchState(ids, 2);
        }

        // A fresh iterator is taken because the first one is used up, or never created when the
        // update failed.
        iterator = this.list.iterator();

        while (iterator.hasNext()) {
            DownloadInfo removed = (DownloadInfo) iterator.next();
            // The result of cancelling the queued task is not used
            if (!DownloadTaskQueue.cancelTask(removed.getBytesDownloaded())) {

            }
            this.manager.releaseSlot(removed.getBytesDownloaded());
        }

    }
}
