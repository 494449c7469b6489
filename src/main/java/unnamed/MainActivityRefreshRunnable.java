/*
 * When run, removes the uninstall tip from the held MainActivity; it carries no other state.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

public class MainActivityRefreshRunnable implements Runnable {
    final MainActivity activity;

    public MainActivityRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.removeUninstallTip();
    }
}
