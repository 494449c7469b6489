/*
 * Runnable posted by AppListAdapter2.refreshItemById; when the activity runs it, one
 * PointRedeemItem re-runs refreshContent.
 */
package unnamed;

class ItemRefreshTask implements Runnable {
    final AppListAdapter2 adapter;
    final PointRedeemItem itemHost;

    ItemRefreshTask(AppListAdapter2 appListadapter, PointRedeemItem itemhost) {
        adapter = appListadapter;
        itemHost = itemhost;
    }

    @Override
    public void run() {
        itemHost.refreshContent();
    }
}
