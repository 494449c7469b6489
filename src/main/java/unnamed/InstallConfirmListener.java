package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.AppInfo;

class InstallConfirmListener implements DialogInterface.OnClickListener {

    final DownloadManager2 manager;
    final MarketActivity activity;
    final AppInfo appInfo;
    final Runnable callback;

    InstallConfirmListener(DownloadManager2 manager, MarketActivity activity, AppInfo appInfo, Runnable callback) {
        this.manager = manager;
        this.activity = activity;
        this.appInfo = appInfo;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button wired to this listener leads to the same
        // check.
        this.manager.runAfterSignatureCheck(this.activity, this.appInfo, this.callback);
    }
}
