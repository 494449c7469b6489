/*
 * Runnable posted 200 ms after a recommendation row is bound; it copies that row's item view
 * height into the adapter's bannerHeight.
 */
package unnamed;

class HeightUpdateTask implements Runnable {
    final AppListAdapter outer;
    final AppDownloadItem view;

    HeightUpdateTask(AppListAdapter appListAdapter, AppDownloadItem appItem) {
        this.outer=appListAdapter;
        view=appItem;
    }

    @Override
    public void run() {
        outer.bannerHeight = view.getItemView().getHeight();
    }
}
