/*
 * Sends a ReceiptMarketUpdateRequest with the application version code and the given count; the
 * owner supplies only the context.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

class PushCountResetTask implements Runnable {
    
    final DownloadCache owner;
    final int count;

    PushCountResetTask(DownloadCache cache, int i) {
        owner = cache;
        count = i;
    }

    @Override
    public void run() {
        ReceiptMarketUpdateRequest request = new ReceiptMarketUpdateRequest(owner.context);
        request.setRequestArgs(Integer.valueOf(MarketApplication.getVersionCode()), Integer.valueOf(count));
        request.execute();
    }
}
