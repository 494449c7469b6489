package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.Iterator;
import java.util.List;

class ListRestartTask implements Runnable {

    final List list1;
    final List list2;
    final DownloadManager2 manager;

    ListRestartTask(DownloadManager2 manager, List list1, List list2) {
        this.manager = manager;
        this.list1 = list1;
        this.list2 = list2;
    }

    public void run() {
        // Each aid comes from getBytesDownloaded, and each key joins the file path and
        // getPriority2 with a semicolon, index by index.
        long[] ids = new long[this.list1.size()];
        String[] keys = new String[this.list1.size()];

        int index;
        for (index = 0; index < ids.length; ++index) {
            ids[index] = ((DownloadInfo) this.list1.get(index)).getBytesDownloaded();
            keys[index] = ((DownloadInfo) this.list1.get(index)).getFilePath()
                    + ";" + ((DownloadInfo) this.list1.get(index)).getPriority2();
        }

        if (this.manager.getDownloadDao().updateIntWithArgs("download_state", 1, "aid", new Object[]{ids}) >= 0) {
            Iterator iterator = this.list1.iterator();

            while (iterator.hasNext()) {
                DownloadInfo info = (DownloadInfo) iterator.next();
                this.manager.updateDownloadState(info, 1, true, true);
                // processDownload is called only after the entry's in-memory state has been set to
                // 1.
                this.manager.processDownload(info, false, false);
            }

            this.manager.notifyBatchState(ids, 1);
        } else {
            this.manager.cancelByIds(ids);
        }

        // The arrays are rebuilt for list2, so the second update and notification cover only
        // list2's ids.
        ids = new long[this.list2.size()];
        keys = new String[this.list2.size()];

        for (index = 0; index < ids.length; ++index) {
            ids[index] = ((DownloadInfo) this.list2.get(index)).getBytesDownloaded();
            keys[index] = ((DownloadInfo) this.list2.get(index)).getFilePath()
                    + ";" + ((DownloadInfo) this.list2.get(index)).getPriority2();
        }

        if (this.manager.getDownloadDao().updateIntWithArgs("download_state", 2, "aid", new Object[]{ids}) >= 0) {
            Iterator secondIterator = this.list2.iterator();

            while (secondIterator.hasNext()) {
                DownloadInfo secondInfo = (DownloadInfo) secondIterator.next();
                this.manager.updateDownloadState(secondInfo, 2, true, true);
            }

            this.manager.notifyBatchState(ids, 2);
        }

    }
}
