/*
 * Applies refreshed featured-tab data to TabbedHomePage: argument 0 is the featured list, 1 the
 * banner slots and 2 the banner entries, applied through tasks posted on the activity.
 */
package unnamed;

import java.util.List;

class RecommendCacheCallback implements EventSink {

    final TabbedHomePage owner;

    RecommendCacheCallback(TabbedHomePage owner) {
        this.owner = owner;
    }

    @Override
    public void getCacheFilePrefix() {
    }

    @Override
    public void onEvent(int type, Object... data) {
        Logger.info("[onCacheRefreshed] with RecommendCache");
        if (data == null) {
            return;
        }

        MarketActivity activity = owner.getActivity();
        if (activity == null) {
            return;
        }

        // Each extra argument adds one step; only a non-null third one rebuilds bannerItems in
        // place, filters it against the new list and posts RefreshTabAdaptersTask.
        if (data.length >= 1) {
            activity.post(new UpdateFeaturedListTask(this, data));
            if (data.length >= 2) {
                activity.post(new UpdateBannerTask(this, data));
                if (data.length >= 3 && data[2] != null) {
                    owner.bannerItems.clear();
                    owner.bannerItems.addAll((List) data[2]);
                    owner.filterBannerItems(owner.bannerItems, (List) data[0]);
                    activity.post(new RefreshTabAdaptersTask(this));
                }
            }
        }
    }
}
