/*
 * Writes a new state for a download, consuming a pending restart marker instead if one exists. On
 * a non-negative result the cache is updated, AppPrefs resumes the aid, the download is synced and
 * the install state is notified, in that order. A negative result deletes the download.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadStateTask2 implements Runnable {

    final DownloadCache owner;
    final DownloadInfo info;
    final int state;

    DownloadStateTask2(DownloadCache cache, DownloadInfo info, int i) {
        owner = cache;
        this.info = info;
        state = i;
    }

    @Override
    public void run() {
        if (owner.restartIds.contains(info.getAid())) {
            owner.restartIds.remove(Long.valueOf(info.getAid()));
        } else if (owner.getDownloadManager().updateIntWithArgs("download_state", state, "aid", info
                .getAid()) >= 0) {
            owner.updateCache(info, state, true, true);
            AppPrefs.getInstance(owner.context).resumeTask(Long.valueOf(info.getAid()));
            owner.syncDownload(info, false, false);
            DownloadManager2.getInstance(owner.context).notifyInstallState(info, 1, true);
        } else {
            owner.deleteDownload(info.getAid());
        }
    }
}
