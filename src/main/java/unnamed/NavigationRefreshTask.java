/*
 * Counts pending app updates, stores that number as the badge count, and passes the same number to
 * the activity's setCurrentTab.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MainActivity;

class NavigationRefreshTask implements Runnable {
    final NavigationAdapter adapter;

    NavigationRefreshTask(NavigationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // countUpdates is called once, and that single value feeds both calls below, so the badge
        // and the activity get the same number.
        int countUpdates = AppManager.getInstance(this.adapter.activity.getApplicationContext()).countUpdates();
        AppManager.getInstance(this.adapter.activity.getApplicationContext()).setBadgeCount(countUpdates);
        MainActivity.setCurrentTab(this.adapter.activity, countUpdates);
    }
}
