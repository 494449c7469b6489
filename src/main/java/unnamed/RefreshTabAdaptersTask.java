/*
 * Posted by RecommendCacheCallback after bannerItems is rebuilt; it gives that list to whichever
 * featured adapter exists and then refreshes that adapter's banner header.
 */
package unnamed;

class RefreshTabAdaptersTask implements Runnable {

    final RecommendCacheCallback owner;

    RefreshTabAdaptersTask(RecommendCacheCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.featuredAdapter != null) {
            owner.owner.featuredAdapter.updateItems(owner.owner.bannerItems);
            owner.owner.updateFeaturedAdapter();
        }
        if (owner.owner.featuredListAdapter != null) {
            owner.owner.featuredListAdapter.setBannerList(owner.owner.bannerItems);
            owner.owner.updateFeaturedListAdapter();
        }
    }
}
