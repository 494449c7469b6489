package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.Iterator;
import java.util.List;

class ListStateUpdater implements Runnable {

    final List installList;
    final List resumeList;
    final DownloadManager2 manager;

    ListStateUpdater(DownloadManager2 manager, List installList, List resumeList) {
        this.manager = manager;
        this.installList = installList;
        this.resumeList = resumeList;
    }

    public void run() {
        // Both arrays are filled in list order: the aid from getBytesDownloaded and a key of file
        // path, semicolon and getPriority2.
        long[] ids = new long[this.installList.size()];
        String[] keys = new String[this.installList.size()];

        int index;
        for (index = 0; index < ids.length; ++index) {
            ids[index] = ((DownloadInfo) this.installList.get(index)).getBytesDownloaded();
            keys[index] = ((DownloadInfo) this.installList.get(index)).getFilePath()
                    + ";" + ((DownloadInfo) this.installList.get(index)).getPriority2();
        }

        if (this.manager.getDownloadDao().updateIntWithArgs("download_state", 1, "aid", new Object[]{ids}) >= 0) {
            Iterator iterator = this.installList.iterator();

            while (iterator.hasNext()) {
                DownloadInfo info = (DownloadInfo) iterator.next();
                this.manager.updateDownloadState(info, 1, true, true);
                // Each install entry is processed right after its own state change, inside the
                // same loop rather than after the notification.
                this.manager.processDownload(info, false, false);
            }

            this.manager.notifyBatchState(ids, 1);
        } else {
            // On failure no in-memory state changes are made for installList; its ids are
            // cancelled instead.
            this.manager.cancelByIds(ids);
        }

        // New arrays sized to resumeList replace the installList ones, so an empty resumeList
        // yields an update over an empty id array.
        ids = new long[this.resumeList.size()];
        keys = new String[this.resumeList.size()];

        for (index = 0; index < ids.length; ++index) {
            ids[index] = ((DownloadInfo) this.resumeList.get(index)).getBytesDownloaded();
            keys[index] = ((DownloadInfo) this.resumeList.get(index)).getFilePath()
                    + ";" + ((DownloadInfo) this.resumeList.get(index)).getPriority2();
        }

        if (this.manager.getDownloadDao().updateIntWithArgs("download_state", 2, "aid", new Object[]{ids}) >= 0) {
            Iterator resumeIterator = this.resumeList.iterator();

            while (resumeIterator.hasNext()) {
                DownloadInfo resumeInfo = (DownloadInfo) resumeIterator.next();
                this.manager.updateDownloadState(resumeInfo, 2, true, true);
            }

            this.manager.notifyBatchState(ids, 2);
        }

    }
}
