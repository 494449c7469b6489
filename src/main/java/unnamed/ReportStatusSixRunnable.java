/*
 * Builds a PostDownloadStateRequest for the package in the given DownloadInfo and sends it when
 * run. The request args are read from the DownloadInfo at run time, together with the network type
 * from NetworkMonitor and the code and flag fixed at construction.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

/**
 * Posts a download report built from one DownloadInfo, the network type, a caller-given code and
 * flag.
 */
class ReportStatusSixRunnable implements Runnable {
    final DownloadManager2 owner;
    final DownloadInfo downloadInfo;
    final int code;
    final boolean flag;

    ReportStatusSixRunnable(DownloadManager2 manager, DownloadInfo downloadInfo, int reportCode, boolean flag) {
        owner = manager;
        this.downloadInfo = downloadInfo;
        code = reportCode;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Report type 6 is passed here and again as the fifth argument.
        PostDownloadStateRequest request = new PostDownloadStateRequest(owner.context, downloadInfo.getPackageName(), 6);
        // The network type is read when the runnable runs, not when it was made.
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance(owner.context);
        // The file path goes in the request path, while the save path travels as the fourth arg.
        request.setPath(downloadInfo.getFilePath());
        // Arguments are positional. A network ordinal of 0 is sent as -1.
        request.setRequestArgs(Long.valueOf(downloadInfo.getBytesDownloaded()), downloadInfo.getPackageName(), Integer.valueOf(networkMonitor.getNetworkType().ordinal() - 1), downloadInfo.getSavePath(), Integer.valueOf(6), Integer.valueOf(code), downloadInfo.getErrorInfos(), downloadInfo.getStatusData(), Boolean.valueOf(downloadInfo.isResumeSupported()), Boolean.valueOf(flag), null, null, Integer.valueOf(downloadInfo.getErrorType()), Integer.valueOf(downloadInfo.getDownloadMode()), downloadInfo.getHeaderInfos()).execute();
    }
}
