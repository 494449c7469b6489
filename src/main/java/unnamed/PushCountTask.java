/*
 * Sends a ReceiptMarketUpdateRequest carrying the version code and count, using only the owner's
 * context.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

class PushCountTask implements Runnable {

    final DownloadCache owner;
    final int count;

    PushCountTask(DownloadCache cache, int i) {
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
