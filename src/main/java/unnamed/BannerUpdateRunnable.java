/*
 * Carries an adapter and a list to another thread. run hands the list to applyBannerItems. The
 * constructor stores the list reference without copying it, so the poster must not change the list
 * before run.
 */
package unnamed;

import java.util.List;

/**
 * Posted by setBannerList from a worker thread to apply the banner items on the UI thread.
 */
class BannerUpdateRunnable implements Runnable {
    final BaseListAdapter adapter;
    final List items;

    BannerUpdateRunnable(BaseListAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void run() {
        adapter.applyBannerItems(items);
    }
}
