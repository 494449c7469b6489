/*
 * Posts a state-5 report for one download with the caller's sub-state. It uses the constructor
 * that also takes the package name and the state. Unlike ReportDownloadRunnable, it sends the
 * referer and dirty flag as null.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class ReportStatusFiveRunnable implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    final int subState;
    final boolean forced;

    ReportStatusFiveRunnable(final DownloadManager2 manager, final DownloadInfo info, int subState, final boolean forced) {
        this.manager = manager;
        this.info = info;
        this.subState = subState;
        this.forced = forced;
    }

    @Override
    public void run() {
        PostDownloadStateRequest request = new PostDownloadStateRequest(manager.context, info.getPackageName(), 5);
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance(manager.context);
        request.setPath(info.getFilePath());
        // The network type is sent as the enum ordinal minus one. The state code 5 here repeats
        // the one given to the constructor.
        request.setRequestArgs(info.getBytesDownloaded(),
                info.getPackageName(),
                networkMonitor.getNetworkType().ordinal() - 1,
                info.getSavePath(),
                5,
                subState,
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
