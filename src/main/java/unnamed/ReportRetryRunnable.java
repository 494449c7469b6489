/*
 * Sends a market update receipt with the app's version code and the stored report type, the same
 * way ReportInitRunnable does. The request is sent only when execute is called.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

class ReportRetryRunnable implements Runnable {

    final DownloadManager2 manager;
    final int reportType;

    ReportRetryRunnable(final DownloadManager2 manager, final int reportType) {
        this.manager = manager;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        ReceiptMarketUpdateRequest request = new ReceiptMarketUpdateRequest(manager.context);
        request.setRequestArgs(MarketApplication.getVersionCode(), reportType);
        request.execute();
    }
}
