/*
 * Dialog click handler that starts a download of one app. Whichever button fires it, it passes the
 * stored activity, the app, the app's file size and the completion callback to the manager's
 * downloadInner.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.AppInfo;

class AppDialogClickListener implements DialogInterface.OnClickListener {
    final DownloadManager2 manager;
    final MarketActivity activity;
    final AppInfo appInfo;
    final Runnable callback;

    AppDialogClickListener(final DownloadManager2 manager, MarketActivity activity, AppInfo appInfo, Runnable callback) {
        this.manager = manager;
        this.activity = activity;
        this.appInfo = appInfo;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.downloadInner(activity, appInfo, appInfo.getFileSize(), callback);
    }
}
