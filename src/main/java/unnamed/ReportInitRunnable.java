/*
 * Sends a market update receipt carrying the app's version code and the report type given at
 * construction. The body is the same as ReportRetryRunnable's.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

class ReportInitRunnable implements Runnable {

    final DownloadManager2 manager;
    final int reportType;

    ReportInitRunnable(final DownloadManager2 manager, final int reportType) {
        this.manager = manager;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        ReceiptMarketUpdateRequest request = new ReceiptMarketUpdateRequest(this.manager.context);
        request.setRequestArgs(MarketApplication.getVersionCode(), this.reportType);
        request.execute();
    }
}
