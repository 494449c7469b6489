/*
 * Makes sure the bookshelf table holds a fresh record for one download. Any existing row with the
 * same aid is replaced, and the new row's access time is stamped.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class EnsureDownloadRecordRunnable implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    EnsureDownloadRecordRunnable(final DownloadManager2 manager, final DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        // The aid comes from getBytesDownloaded and is matched as a quoted string.
        String where = "aid=\'" + this.info.getBytesDownloaded() + "\'";
        long downloadId = 0L;
        if (BookshelfDao.getInstance(this.manager.context).findFirst(where) != null) {
            // If the delete removed nothing, no insert happens and downloadId stays 0.
            if (BookshelfDao.getInstance(this.manager.context).deleteWhere(where) != 0) {
                downloadId = BookshelfDao.getInstance(this.manager.context).insert(this.info);
                BookshelfDao.getInstance(this.manager.context).updateAccessTime(this.info.getBytesDownloaded());
            }
        } else {
            downloadId = BookshelfDao.getInstance(this.manager.context).insert(this.info);
            BookshelfDao.getInstance(this.manager.context).updateAccessTime(this.info.getBytesDownloaded());
        }

        // A zero id, whether the insert failed or was skipped, triggers getCompletedList.
        if (downloadId == 0L) {
            this.manager.getCompletedList();
        }

    }

};
