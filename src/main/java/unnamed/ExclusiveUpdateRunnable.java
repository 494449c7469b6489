/*
 * Pushes a freshly cached exclusive-group gift list into the adapter of the tab that asked for it.
 * GiftCacheCallback stores the list in getFirstGroupMap under its category id and then posts this
 * runnable through the activity. run reaches the cache and the adapters through the callback's
 * page.
 */
package unnamed;

import java.util.List;

class ExclusiveUpdateRunnable implements Runnable {
    final GiftCacheCallback owner;

    ExclusiveUpdateRunnable(GiftCacheCallback giftCacheCallback) {
        owner = giftCacheCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // The lookup uses the callback's category id, and tabIndex below only picks which adapter
        // slot receives the list.
        List gifts = owner.page.cacheManager.getFirstGroupGifts(owner.categoryId);
        // The adapters stay unchanged when the tab index is above 4, when the list is null, or
        // when that slot's adapter has not been built yet.
        switch (owner.tabIndex) {
            case 0:
                if ((owner.page.firstAdapter != null) && (gifts != null)) {
                    owner.page.firstAdapter.updateItems(gifts);
                }
                break;
            case 1:
                if ((owner.page.secondAdapter != null) && (gifts != null)) {
                    owner.page.secondAdapter.updateItems(gifts);
                }
                break;
            case 2:
                if ((owner.page.thirdAdapter != null) && (gifts != null)) {
                    owner.page.thirdAdapter.updateItems(gifts);
                }
                break;
            case 3:
                if ((owner.page.fourthAdapter != null) && (gifts != null)) {
                    owner.page.fourthAdapter.updateItems(gifts);
                }
                break;
            case 4:
                if ((owner.page.fifthAdapter != null) && (gifts != null)) {
                    owner.page.fifthAdapter.updateItems(gifts);
                }
                break;
        }

    }
}
