/*
 * Runnable that RecommendGridAdapter posts to its grid view, so that a matching
 * RecommendInstallItem rebuilds its views through initViews.
 */
package unnamed;

class ItemUpdateTask2 implements Runnable {
    final RecommendGridAdapter adapter;
    final RecommendInstallItem itemHost;

    ItemUpdateTask2(RecommendGridAdapter recommendgridadapter, RecommendInstallItem recommendinstallitem) {
        adapter = recommendgridadapter;
        itemHost = recommendinstallitem;
    }

    @Override
    public void run() {
        itemHost.initViews();
    }
}
