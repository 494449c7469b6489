/*
 * Merges one finished page of the update check into its AppUpdateProtocol and closes the run after
 * the last page. Locking on the class object stops concurrent callbacks from interleaving the list
 * appends and the page count, so exactly one callback sees completedPages reach pageCount.
 */
package unnamed;

import java.util.List;

class PageCompleteCallback implements Callback {

    final AppUpdateProtocol owner;
    final List apps;
    final List extras;
    final SoftUpdateRequest protocol;

    PageCompleteCallback(AppUpdateProtocol owner, List apps, List extras, SoftUpdateRequest protocol) {
        this.owner = owner;
        this.apps = apps;
        this.extras = extras;
        this.protocol = protocol;
    }

    @Override
    public void onComplete() {
        boolean lastPage;
        synchronized (PageCompleteCallback.class) {
            owner.appUpdates.addAll(apps);
            owner.updateExtras.addAll(extras);
            owner.completedPages++;
            lastPage = owner.completedPages == owner.pageCount;
        }

        // Only the last page sets finished, which ends requestRemote's wait, and it copies that
        // page's cache age and expiry interval as the values stored with the cache.
        if (lastPage) {
            owner.finished = true;
            owner.timestamp = protocol.getCacheAge();
            owner.expireInterval = protocol.getExpiredInterval();
            AppPrefs appPrefs = AppPrefs.getInstance(owner.appContext);
            appPrefs.setLastUpdateTimestamp(System.currentTimeMillis());
            Logger.info("pageination soft update request over.App update is "
                    + owner.appUpdates.size() + ",mTimestamp:" + owner.timestamp
                    + ",mExpireInterval:" + owner.expireInterval);

            RecentGameManager recentGameManger = RecentGameManager.getInstance(owner.appContext);
            recentGameManger.flushRecentGames();
        }
    }
}
