/*
 * Posted by RecommendCacheCallback; it replaces the page's featured list with the first data
 * argument and pushes it to any built featured adapter.
 */
package unnamed;

import java.util.List;

class UpdateFeaturedListTask implements Runnable {

    final RecommendCacheCallback owner;
    final Object[] data;

    UpdateFeaturedListTask(RecommendCacheCallback owner, Object[] data) {
        this.owner = owner;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        owner.owner.featuredItems.clear();
        // The list is cleared even when the new one is empty, so an empty refresh empties the tab.
        if (((List) data[0]).size() > 0) {
            owner.owner.featuredItems.addAll((List) data[0]);
        }

        // Both adapters are checked, and each receives the page's own list rather than the
        // argument.
        if (owner.owner.featuredAdapter != null) {
            owner.owner.featuredAdapter.setItemsSafe(owner.owner.featuredItems);
        }
        if (owner.owner.featuredListAdapter != null)
            owner.owner.featuredListAdapter.updateItems(owner.owner.featuredItems);
    }
}
