package com.priravan.market.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands package, storage, locale, notification-removal and behaviour broadcasts to MarketService,
 * which handles them off the main thread.
 */
public class MarketReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        Intent service = new Intent(context, MarketService.class);
        service.putExtra("EXTRA_INTENT", intent);
        service.putExtra("EXTRA_OPT_TYPE", 0);
        context.startService(service);
    }
}
