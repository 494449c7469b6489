/*
 * Runnable that isSpecialView posts for each featured banner row it checks; it calls that row's
 * onRecycle.
 */
package unnamed;

class BannerRefreshTask implements Runnable {
    final AppListAdapter outer;
    final FeaturedBannerView itemView;

    BannerRefreshTask(AppListAdapter appListAdapter, FeaturedBannerView bannerView) {
        outer=appListAdapter;
        itemView=bannerView;
    }

    @Override
    public void run() {
        itemView.onRecycle();
    }
}
