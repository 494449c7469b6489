/*
 * Inserts the download into the table and, on a non-negative insert result, into DownloadCache,
 * then syncs with the caller's flag. A pending restart marker for the aid is consumed and skips
 * all of this.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadRemoveTask implements Runnable {

    final DownloadCache owner;
    final DownloadInfo info;
    final boolean flag;

    DownloadRemoveTask(DownloadCache cache, DownloadInfo info, boolean flag) {
        owner = cache;
        this.info = info;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (owner.restartIds.contains(info.getAid())) {
            owner.restartIds.remove(Long.valueOf(info.getAid()));
        } else if (owner.getDownloadManager().insert(info) >= 0L) {
            owner.insertCache(info, true);
            owner.syncDownload(info, true, flag);
        }
    }
}
