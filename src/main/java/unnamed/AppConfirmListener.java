/*
 * Dialog button handler that, when clicked, passes the app's file size and a follow-up Runnable to
 * the download manager's space check.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.AppInfo;

class AppConfirmListener implements DialogInterface.OnClickListener {
    final DownloadManager2 owner;
    final MarketActivity context;
    final AppInfo appInfo;
    final Runnable callback;

    AppConfirmListener(DownloadManager2 manager, MarketActivity activity, AppInfo appInfo, Runnable runnable) {
        owner = manager;
        context = activity;
        this.appInfo = appInfo;
        callback = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored, so any button bound to this listener starts the same
        // check.
        owner.checkSpaceThenRun(context, appInfo.getFileSize(), callback);
    }
}
