/*
 * Deletes a batch of downloads by aid. It removes their download rows and, only if that succeeds,
 * their thread rows, each cached entry and file, and finally their queue entries.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.Iterator;
import java.util.List;

class BatchIdTask implements Runnable {

    final long[] ids;
    final List infos;
    final DownloadManager2 manager;

    BatchIdTask(DownloadManager2 manager, long[] ids, List infos) {
        this.manager = manager;
        this.ids = ids;
        this.infos = infos;
    }

    public void run() {
        // A negative return from deleteWithArgs counts as failure and skips every cleanup step;
        // the whole ids array is passed as a single argument.
        if (this.manager.getDownloadDao().deleteWithArgs("aid", new Object[]{this.ids}) >= 0) {
            DownloadThreadDao.getInstance(this.manager.context).deleteWithArgs("aid", new Object[]{this.ids});
            Iterator iterator = this.infos.iterator();

            while (iterator.hasNext()) {
                DownloadInfo info = (DownloadInfo) iterator.next();
                this.manager.deleteDownloadFromCache(info, true);
                this.manager.deleteApkFile(info.getIconUrl());
            }

            this.manager.dequeueDownloads(this.ids);
        }

    }
}
