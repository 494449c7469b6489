/*
 * Background step that sets a download's state and records an analysis string on behalf of
 * DownloadCache. If the aid is in restartIds, the marker is consumed and nothing else happens.
 * Otherwise the state and the "analysis" column are both written. A non-negative state result
 * updates the cache, syncs, and notifies the install result; a negative one deletes the download.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadAnalysisTask implements Runnable {

    final DownloadCache owner;
    final DownloadInfo info;
    final int state;

    DownloadAnalysisTask(DownloadCache cache, DownloadInfo info, int i) {
        owner = cache;
        this.info = info;
        state = i;
    }

    @Override
    public void run() {
        if (owner.restartIds.contains(info.getAid())) {
            owner.restartIds.remove(Long.valueOf(info.getAid()));
        } else {
            int iStateResult = owner.getDownloadManager().updateIntWithArgs(
                    "download_state", state, "aid", info.getAid());
            // 更新analysis字段
            owner.getDownloadManager().updateStringWithArgs("analysis",
                    info.getFilePath() + ";" + info.getPriority2() + ";" + info.getErrorType()
                            + ";" + info.getRetryTimes(), "aid", info.getAid());
            if (iStateResult >= 0) {
                owner.updateCache(info, state, true, true);
                owner.syncDownload(info, false, false);
                DownloadManager2.getInstance(owner.context)
                        .notifyInstallResult(info, 1, true);
            } else {
                owner.deleteDownload(info.getAid());
            }
        }
    }
}
