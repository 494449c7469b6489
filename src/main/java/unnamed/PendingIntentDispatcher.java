/*
 * Forwards a saved intent to whichever main activity instance is current when it runs, and does
 * nothing if there is none.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.ui.MainActivity;

public final class PendingIntentDispatcher implements Runnable {
    final Intent intent;

    public PendingIntentDispatcher(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        // The instance is looked up at run time rather than captured, so the intent always reaches
        // the activity current at that moment.
        if (MainActivity.getInstance() != null) {
            MainActivity.handleIntent(MainActivity.getInstance(), this.intent);
        }
    }
}
