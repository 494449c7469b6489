/*
 * Runnable that updates size and count for the tab at position, passing -1L where
 * DelayedTabApplyTask passes the measured cache size.
 */
package unnamed;

import com.priravan.market.ui.AppInstalledActivity;

public class TabReloadTask implements Runnable {
    final AppInstalledActivity activity;
    final int position;

    public TabReloadTask(AppInstalledActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        AppInstalledActivity.updateSizeAndCountOf(activity, position, -1L);
    }
}
