/*
 * Carries an item list and a banner list from a worker thread to the UI thread, where run hands
 * both to the adapter in one call.
 */
package unnamed;

import java.util.List;

/**
 * Posted by updateItemsAndBanner from a worker thread; on the UI thread the same call notifies
 * the change and applies items and banners.
 */
class ItemsAndBannerUpdateRunnable implements Runnable {
    final BaseListAdapter adapter;
    final List items;
    final List banners;

    ItemsAndBannerUpdateRunnable(BaseListAdapter adapter, List items, List banners) {
        this.adapter = adapter;
        this.items = items;
        this.banners = banners;
    }

    @Override
    public void run() {
        adapter.updateItemsAndBanner(items, banners);
    }
}
