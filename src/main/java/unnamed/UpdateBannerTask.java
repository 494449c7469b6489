/*
 * Posted by RecommendCacheCallback when refreshed data has a second argument; it replaces
 * bannerSlots with that list in place and passes the slots to the panel for whichever featured
 * layout is built.
 */
package unnamed;

import java.util.List;

class UpdateBannerTask implements Runnable {

    final RecommendCacheCallback owner;
    final Object[] data;

    UpdateBannerTask(RecommendCacheCallback owner, Object[] data) {
        this.owner = owner;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        owner.owner.bannerSlots.clear();
        owner.owner.bannerSlots.addAll((List) data[1]);
        if (owner.owner.bannerController != null) {
            // The grid comes first; with no panel, or with neither adapter built, the slots are
            // only stored.
            if (owner.owner.featuredAdapter != null) {
                owner.owner.bannerController.updateHeader(owner.owner.featuredGridView, owner.owner.bannerSlots);
            } else if (owner.owner.featuredListAdapter != null) {
                owner.owner.bannerController.updateHeader(owner.owner.featuredListView,
                        owner.owner.bannerSlots);
            }
        }
    }
}
