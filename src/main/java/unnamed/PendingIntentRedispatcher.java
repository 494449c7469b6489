/*
 * Replays a saved intent through handleIntent on the main activity instance current at run time,
 * and skips it when no instance exists.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.ui.MainActivity;

public final class PendingIntentRedispatcher implements Runnable {
    final Intent intent;

    public PendingIntentRedispatcher(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        // A null instance means no main activity is available, so the intent is dropped.
        if (MainActivity.getInstance() != null) {
            MainActivity.handleIntent(MainActivity.getInstance(), this.intent);
        }
    }
}
