/*
 * Calls CachedRequest.resendCachedRequests once for each request key, in a fixed order.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketService;

/**
 * Runs once the network is back: resends the reports that were stored while sending failed (the
 * requests with an offline mode: download states, installs, launches and network analysis).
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
        // Resends follow the order of the keys, download states first and network analysis last. A
        // stored request is resent here only if its key is in this list.
        for (String key : new String[] {"POST_DOWNLOAD_STATE", "SOFT_INSTALL", "ANALYSIS_LAUNCH", "POST_NET_ANALYSIS_INFO"}) {
            CachedRequest.resendCachedRequests(context, key);
        }
    }
}
