/*
 * Background job that looks up prize details for a batch of gift ids. It logs the ids, then runs a
 * GetPrizeGiftInfoTask with the id array as its request argument and TaskPointManager's shared
 * extra-data store as its response argument.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

import org.json.JSONArray;

class ExchangeGiftSyncTask implements Runnable {
    final ExchangeGiftsRequest outer;
    final JSONArray giftIds;

    ExchangeGiftSyncTask(ExchangeGiftsRequest request, JSONArray array) {
        outer = request;
        giftIds = array;
    }

    @Override
    public void run() {
        Logger.verbose("giftArray.toString() " + giftIds.toString());
        new GetPrizeGiftInfoTask(MarketApplication.getInstance()).setRequestArgs(
                new Object[] { giftIds }).setResponseArgs(
                TaskPointManager.getInstance().getExtraData()).execute();
    }
}
