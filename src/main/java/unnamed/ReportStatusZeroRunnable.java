/*
 * Posts a state-0 report for one download with sub-state 1. It uses the constructor that also
 * takes the package name and the state, and sends the referer and dirty flag as null.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class ReportStatusZeroRunnable implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    final boolean forced;

    ReportStatusZeroRunnable(final DownloadManager2 manager, final DownloadInfo info, final boolean forced) {
        this.manager = manager;
        this.info = info;
        this.forced = forced;
    }

    @Override
    public void run() {
        PostDownloadStateRequest request = new PostDownloadStateRequest(manager.context, info.getPackageName(), 0);
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance(manager.context);
        request.setPath(info.getFilePath());
        // The network type is sent as its enum ordinal minus one, so the first constant maps to
        // -1. The forced flag and the download's error, status and header data pass through as
        // read.
        request.setRequestArgs(info.getBytesDownloaded(),
                info.getPackageName(),
                networkMonitor.getNetworkType().ordinal() - 1,
                info.getSavePath(),
                0,
                1,
                info.getErrorInfos(),
                info.getStatusData(),
                info.isResumeSupported(),
                forced,
                null,
                null,
                info.getErrorType(),
                info.getDownloadMode(),
                info.getHeaderInfos()).execute();
    }
}
