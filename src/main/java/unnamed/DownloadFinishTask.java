package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadFinishTask implements Runnable {

    final DownloadManager2 manager;
    final IdCallback callback;
    final DownloadInfo info;
    final TextHolder result;
    final long taskId;
    final MarketActivity activity;

    DownloadFinishTask(DownloadManager2 manager, IdCallback callback, long taskId,
                       TextHolder result, DownloadInfo info, MarketActivity activity) {
        this.manager = manager;
        this.callback = callback;
        this.taskId = taskId;
        this.result = result;
        this.info = info;
        this.activity = activity;
    }

    public void run() {
        if (this.callback != null) {
            this.callback.onIdReady(this.taskId);
        }

        // The entry is looked up again by taskId rather than taken from info, which the check
        // below allows to be null.
        DownloadInfo downloadInfo = this.manager.getDownloadById(this.taskId);
        if (this.result != null) {
            downloadInfo.addError(this.result.getText(), null);
        }

        this.manager.onDownloadFinish(downloadInfo);
        if (this.info != null && this.info.getThreadCount() == 1) {
            this.manager.prepareDownload(this.activity, false);
        }

    }
}
