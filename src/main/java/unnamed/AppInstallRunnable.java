/*
 * Tells an optional listener the app's aid, then starts the download if
 * DownloadManager2.checkDownloadable accepts the app, and always ends with afterAppDownload.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class AppInstallRunnable implements Runnable {
    final DownloadManager2 outer;
    final IdCallback listener;
    final AppInfo appInfo;
    final boolean pauseCompleted;
    final MarketActivity activity;

    AppInstallRunnable(DownloadManager2 outer, IdCallback listener, AppInfo appInfo, boolean pauseCompleted, MarketActivity activity) {
        this.outer = outer;
        this.listener = listener;
        this.appInfo = appInfo;
        this.pauseCompleted = pauseCompleted;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The listener gets the aid before the check, so it is told even when the app cannot be
        // downloaded.
        if (listener != null)
            listener.onIdReady(appInfo.getAid());
        if (DownloadManager2.checkDownloadable(outer, appInfo)) {
            // A source of 1, 2 or 3 goes through startDownloadFromSource. Any other value starts a
            // regular task and passes pauseCompleted on.
            if (appInfo.getDownloadFrom() != 1 && appInfo.getDownloadFrom() != 2 &&
                    appInfo.getDownloadFrom() != 3)
                outer.startDownloadTask(appInfo, pauseCompleted, false);
            else
                DownloadManager2.startDownloadFromSource(outer, appInfo);
        }
        DownloadManager2.afterAppDownload(outer, activity, appInfo, false);
    }
}
