/*
 * Posts a download-state report for one download with state code 2 and sub-state 1. Apart from
 * that code, its arguments match ReportDownloadRunnable's, including the referer and dirty flag.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class ReportPausedRunnable implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    final boolean forced;

    ReportPausedRunnable(final DownloadManager2 manager, final DownloadInfo info, final boolean forced) {
        this.manager = manager;
        this.info = info;
        this.forced = forced;
    }

    @Override
    public void run() {
        PostDownloadStateRequest request = new PostDownloadStateRequest(manager.context);
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance(manager.context);
        request.setPath(info.getFilePath());
        // The network type goes out as its enum ordinal minus one, and the dirty flag as 1 or 0.
        // The forced flag is passed through unchanged.
        request.setRequestArgs(info.getBytesDownloaded(),
                info.getPackageName(),
                networkMonitor.getNetworkType().ordinal() - 1,
                info.getSavePath(),
                2,
                1,
                info.getErrorInfos(),
                info.getStatusData(),
                info.isResumeSupported(),
                forced,
                info.getReferer(),
                info.isDirty() ? 1 : 0,
                info.getErrorType(),
                info.getDownloadMode(),
                info.getHeaderInfos()).execute();
    }
}
