package unnamed;

import com.priravan.market.model.DownloadInfo;

class ResultFinishTask implements Runnable {

    final DownloadManager2 manager;
    final IdCallback callback;
    final boolean restart;
    final TextHolder result;
    final long taskId;
    final MarketActivity activity;

    ResultFinishTask(DownloadManager2 manager, IdCallback callback, long taskId,
                     TextHolder result, boolean restart, MarketActivity activity) {
        this.manager = manager;
        this.callback = callback;
        this.taskId = taskId;
        this.result = result;
        this.restart = restart;
        this.activity = activity;
    }

    public void run() {
        if (this.callback != null) {
            this.callback.onIdReady(this.taskId);
        }

        DownloadInfo downloadInfo = this.manager.getDownloadById(this.taskId);
        // A missing entry skips only the finish step; the flag is still cleared and
        // handleAutoInstall still runs.
        if (downloadInfo != null) {
            if (this.result != null) {
                downloadInfo.addError(this.result.getText(), null);
            }

            downloadInfo.setSpeedLimit(-1);
            this.manager.finishDownload(downloadInfo, this.restart);
        }

        // The flag is cleared before handleAutoInstall is called.
        this.manager.processingFlag.set(false);
        this.manager.handleAutoInstall(this.activity, null, false);
    }
}
