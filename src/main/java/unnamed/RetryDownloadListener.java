/*
 * On a dialog click, retries the pending download by calling DownloadManager2.proceedDownload with
 * the stored state and completion runnable. ClearAppsListener reaches the same call, but only
 * after handing its update list to AppManager.
 */
package unnamed;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener {
    final DownloadManager2 outer;
    final MarketActivity activity;
    final int state;
    final Runnable onDone;

    RetryDownloadListener(DownloadManager2 outer, MarketActivity activity, int state, Runnable onDone) {
        this.outer = outer;
        this.activity = activity;
        this.state = state;
        this.onDone = onDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager2.proceedDownload(outer, activity, state, onDone);
    }
}
