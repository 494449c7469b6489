/*
 * Holds a download manager, an activity and a prompt flag; run asks the manager to show its tip
 * for that activity unless the activity is already finishing when the posted task runs.
 */
package unnamed;

/**
 * Shows, on the main thread, that the market's own new version is downloading.
 */
class MarketDownloadTip implements Runnable {

    final DownloadManager2 manager;
    final MarketActivity activity;
    final boolean promptAll;

    MarketDownloadTip(DownloadManager2 manager, MarketActivity activity, boolean promptAll) {
        this.manager = manager;
        this.activity = activity;
        this.promptAll = promptAll;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            manager.showMarketDownloadTip(activity, promptAll);
        }
    }
}
