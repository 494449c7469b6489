/*
 * Starts one download by recording its aid both as a suspended task and as an observed aid. It
 * then queues DownloadStartedRunnable on the serial executor, which sets state 3 and begins the
 * transfer.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class StartDownloadRunnable implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    StartDownloadRunnable(final DownloadManager2 manager, final DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        AppPrefs.getInstance(manager.context).suspendTask(info.getBytesDownloaded());
        manager.observers.add(info.getBytesDownloaded());
        SerialTaskExecutor.execute(new DownloadStartedRunnable(this));
    }
}
