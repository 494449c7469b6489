/*
 * When run, asks MainActivity to dismiss its startup overlay for the held activity instance.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

public class MainActivityInitRunnable implements Runnable {
    final MainActivity activity;

    public MainActivityInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.dismissStartupOverlay(activity);
    }
}
