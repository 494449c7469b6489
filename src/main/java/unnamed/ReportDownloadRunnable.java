/*
 * Posts a download-state report to the server for one download, with state code 1 and sub-state 1.
 * The report carries the download's path, package, network type, save path, errors, status data,
 * resume support, the forced flag, referer, dirty flag, error type, mode and headers.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class ReportDownloadRunnable implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    final boolean forced;

    ReportDownloadRunnable(final DownloadManager2 manager, final DownloadInfo info, final boolean forced) {
        this.manager = manager;
        this.info = info;
        this.forced = forced;
    }

    @Override
    public void run() {
        PostDownloadStateRequest request = new PostDownloadStateRequest(manager.context);
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance(manager.context);
        request.setPath(info.getFilePath());
        // The network type is sent as its enum ordinal minus one, so the first constant goes out
        // as -1. The dirty flag becomes 1 or 0.
        request.setRequestArgs(info.getBytesDownloaded(),
                info.getPackageName(),
                networkMonitor.getNetworkType().ordinal() - 1,
                info.getSavePath(),
                1,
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
