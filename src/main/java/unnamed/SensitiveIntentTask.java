/*
 * Unwraps the broadcast stored under EXTRA_INTENT. It passes that broadcast, with the application
 * context, to MarketService.dispatchConnectivityChange.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.app.MarketService;

/**
 * Handles a connectivity broadcast that MarketSensitiveReceiver forwarded under EXTRA_INTENT.
 */
public class SensitiveIntentTask implements Runnable {

    final MarketService service;
    final Intent intent;

    public SensitiveIntentTask(MarketService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        Intent broadcast = intent.getParcelableExtra("EXTRA_INTENT");
        // A wrapper intent without that extra is dropped, with nothing logged.
        if (broadcast != null) {
            MarketService.dispatchConnectivityChange(service, service.getApplicationContext(), broadcast);
        }
    }
}
