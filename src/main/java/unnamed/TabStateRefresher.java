/*
 * Runnable that disables action-bar item 1 directly; with no null check, the action bar view must
 * already exist.
 */
package unnamed;

import com.priravan.market.ui.AppInstalledActivity;

public class TabStateRefresher implements Runnable {
    final AppInstalledActivity activity;

    public TabStateRefresher(AppInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getActionBarView().setItemEnabled(1, false);
    }
}
