/*
 * Writes a new download state and a packed analysis string for one task, matching the row by the
 * aid held in getBytesDownloaded. It then updates local state and sends both notifications, or
 * reports a save failure.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class PauseDownloadRunnable implements Runnable {
    final DownloadManager2 outer;
    final int state;
    final DownloadInfo info;

    PauseDownloadRunnable(DownloadManager2 outer, int state, DownloadInfo info) {
        this.outer = outer;
        this.state = state;
        this.info = info;
    }

    @Override
    public void run() {
        int i = outer.getDownloadDao().updateIntWithArgs("download_state", state, "aid", new Object[] { Long.valueOf(info.getBytesDownloaded()) });
        // Packs four values into the analysis column, joined by ";". This write's result is not
        // checked.
        outer.getDownloadDao().updateStringWithArgs("analysis", info.getFilePath() + ";" + info.getPriority2() + ";" + info.getErrorType() + ";" + info.getRetryTimes(), "aid", new Object[] { Long.valueOf(info.getBytesDownloaded()) });
        // Only the state update decides the outcome. A result of 0 rows still counts as success
        // here, unlike BatchPauseTask, which needs at least 1.
        if (i >= 0) {
            DownloadManager2.updateLocalState(outer, info, state, true, true);
            DownloadManager2.notifyDownloadState(outer, new long[] { info.getBytesDownloaded() }, state);
            DownloadManager2.notifyTaskChanged(outer, info, false, false);
        } else {
            DownloadManager2.onTaskSaveFailed(outer, info.getBytesDownloaded());
        }
    }
}
