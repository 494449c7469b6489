/*
 * Background job queued by TabbedHomePage.fetchFeedback that refreshes the shared feedback cache
 * for one key and posts the resulting count to FeedbackResultNotifier through the page.
 */
package unnamed;

class FeedbackFetchTask implements Runnable {

    final TabbedHomePage owner;
    final MarketActivity context;
    final String feedbackKey;

    FeedbackFetchTask(TabbedHomePage runner, MarketActivity activity, String feedbackKey) {
        owner = runner;
        context = activity;
        this.feedbackKey = feedbackKey;
    }

    @Override
    public void run() {
        FeedbackCache feedbackCache = FeedbackCache.getInstance(context);
        // The cache is disabled before the lock is taken and enabled again only after refresh
        // returns.
        feedbackCache.setEnabled(false);
        synchronized (FeedbackCache.lock) {
            int feedbackCount = feedbackCache.refresh(feedbackKey);

            feedbackCache.setEnabled(true);
            Logger.info("MessageThread over! ," + feedbackCount + "," + feedbackCache.isEnabled());
            // Posted while the lock is still held, carrying the count and the cache the notifier
            // checks.
            owner.post(new FeedbackResultNotifier(this, feedbackCount, feedbackCache));
        }
    }
}
