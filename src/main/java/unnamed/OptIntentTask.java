/*
 * Routes one service start intent. An intent carrying a nested broadcast is handed, with the
 * application context, first to the package-change dispatcher and then to the behaviour handler.
 * Any other intent is dispatched as a notification click with the stored opt type.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.priravan.market.app.MarketService;

/**
 * Handles a start of MarketService other than opt type 1. A forwarded broadcast under
 * EXTRA_INTENT goes to the package and behaviour handlers; any other intent is a notification
 * click of the given opt type.
 */
public class OptIntentTask implements Runnable {

    final MarketService service;
    final int optType;
    final Intent intent;

    public OptIntentTask(MarketService service, int optType, Intent intent) {
        this.service = service;
        this.optType = optType;
        this.intent = intent;
    }

    @Override
    public void run() {
        Context context = service.getApplicationContext();
        Intent broadcast = intent.getParcelableExtra("EXTRA_INTENT");
        if (broadcast != null) {
            // A nested broadcast without an action is dropped here and does not fall through to
            // the notification-click path.
            if (broadcast.getAction() != null) {
                MarketService.dispatchPackageChange(service, context, broadcast);
                service.handleBehaviorIntent(context, broadcast);
            }
        } else {
            MarketService.dispatchNotificationClick(service, context, optType, intent);
        }
    }
}
