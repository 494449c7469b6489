/*
 * Passes the intent to handleIntent on the activity given at construction, rather than looking up
 * the current instance when it runs.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.ui.MainActivity;

public final class PendingIntentHandler implements Runnable {
    final MainActivity activity;
    final Intent intent;

    public PendingIntentHandler(MainActivity mainActivity, Intent intent) {
        this.activity = mainActivity;
        this.intent = intent;
    }

    @Override
    public void run() {
        // There is no null check, so the activity passed in must be non-null when this runs.
        MainActivity.handleIntent(this.activity, this.intent);
    }
}
