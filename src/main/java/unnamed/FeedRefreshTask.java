/*
 * Runnable that FeedListAdapter posts to the activity so that a banner's onRecycle runs later,
 * from the activity's queue.
 */
package unnamed;

class FeedRefreshTask implements Runnable {
    final FeedListAdapter adapter;
    final FeaturedBannerView itemHost;

    FeedRefreshTask(FeedListAdapter feedlistadapter, FeaturedBannerView featuredbannerview) {
        adapter = feedlistadapter;
        itemHost = featuredbannerview;
    }

    @Override
    public void run() {
        itemHost.onRecycle();
    }
}
