package unnamed;

import java.util.List;

/**
 * The callback for filling complete. Passes the filled list to the listener and saves the cache.
 */
class FillBackupCallback implements Callback {
    final HomeRecommendRequest owner;
    final List list;

    FillBackupCallback(HomeRecommendRequest owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void onComplete() {
        // Without a listener the filled list is neither copied into resultList nor cached; the
        // listener receives it before resultList is replaced.
        if (owner.fillListener != null) {
            owner.fillListener.onEvent(owner.resultCode, list);
            owner.usingCache = false;
            synchronized (owner.lock) {
                owner.resultList.clear();
                owner.resultList.addAll(list);
            }
            owner.createCacheEntry().write(owner.getCacheAge(),
                    owner.getExpiredInterval(), null);
        }
    }
}
