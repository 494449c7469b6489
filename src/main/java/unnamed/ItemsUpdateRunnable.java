/*
 * Carries a new item list from a worker thread to the UI thread, where run passes it to the
 * adapter's updateItems.
 */
package unnamed;

import java.util.List;

/**
 * Posted by updateItems from a worker thread; on the UI thread the same call applies the items.
 */
class ItemsUpdateRunnable implements Runnable {
    final BaseListAdapter adapter;
    final List items;

    ItemsUpdateRunnable(BaseListAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void run() {
        adapter.updateItems(items);
    }
}
