/*
 * Posts a state-4 report for one download with the sub-state fixed at 0 and a null referer and
 * dirty flag. The network type is sent as its enum ordinal minus one, and the constructor is also
 * given the package name and state 4.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class ReportStatusFourRunnable implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;
    final boolean forced;

    ReportStatusFourRunnable(final DownloadManager2 manager, final DownloadInfo info, final boolean forced ) {
        this.manager = manager;
        this.info = info;
        this.forced = forced;
    }

    @Override
    public void run() {
        PostDownloadStateRequest request = new PostDownloadStateRequest(manager.context, info.getPackageName(), 4);
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance(manager.context);
        request.setPath(info.getFilePath());
        request.setRequestArgs(info.getBytesDownloaded(), info.getPackageName(), networkMonitor.getNetworkType().ordinal() - 1, info.getSavePath(),4, 0, info.getErrorInfos(), info.getStatusData(), info.isResumeSupported(), forced, null, null, info.getErrorType(),info.getDownloadMode(),info.getHeaderInfos()).execute();
    }
}
