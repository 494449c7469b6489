package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketService;

/**
 * Runs once the network is back: resends the download reports that were stored while sending
 * failed (offline mode of POST_DOWNLOAD_STATE).
 */
public class ScheduledSyncTask implements Runnable {

    final MarketService service;
    final Context context;

    public ScheduledSyncTask(MarketService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        CachedRequest.resendCachedRequests(context, "POST_DOWNLOAD_STATE");
    }
}
