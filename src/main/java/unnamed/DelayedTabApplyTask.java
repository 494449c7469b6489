/*
 * Second step of a two-step tab update: with the cache size DelayedTabLoader measured, it
 * refreshes the empty state and then updates size and count for the loader's tab position.
 */
package unnamed;

import com.priravan.market.ui.AppInstalledActivity;

class DelayedTabApplyTask implements Runnable {

    final DelayedTabLoader loader;
    final long time;

    DelayedTabApplyTask(DelayedTabLoader loader, long time) {
        this.loader = loader;
        this.time = time;
    }

    @Override
    public void run() {
        AppInstalledActivity.refreshEmptyStateOf(loader.activity);
        AppInstalledActivity.updateSizeAndCountOf(loader.activity, loader.position, time);
    }
}
