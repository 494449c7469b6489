/*
 * Runnable that disables menu item 1 through the activity's menu builder, and does nothing while
 * that builder is still null.
 */
package unnamed;

import com.priravan.market.ui.AppInstalledActivity;

public class InstalledTabRefresher implements Runnable {
    final AppInstalledActivity activity;

    public InstalledTabRefresher(AppInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppInstalledActivity.getMenuBuilder(activity) != null) {
            AppInstalledActivity.getMenuBuilder(activity).setItemEnabled(1, false);
        }
    }
}
