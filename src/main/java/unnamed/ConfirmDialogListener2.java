/*
 * Dialog confirm handler: it stores whether the sdcard prompt should appear again and then
 * continues the app's download, with its required space and callback, through
 * DownloadManager2.continueDownload.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.priravan.market.model.AppInfo;

class ConfirmDialogListener2 implements DialogInterface.OnClickListener {
    final DownloadManager2 outer;
    final MarketActivity activity;
    final CheckBox checkBox;
    final AppInfo appInfo;
    final long requiredSpace;
    final Runnable callback;

    ConfirmDialogListener2(DownloadManager2 outer, MarketActivity activity, CheckBox checkBox, AppInfo appInfo, long requiredSpace, Runnable callback) {
        this.outer = outer;
        this.activity = activity;
        this.checkBox = checkBox;
        this.appInfo = appInfo;
        this.requiredSpace = requiredSpace;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A checked box turns the prompt off, because the stored value is the inverse of
        // isChecked.
        AppSettings.getInstance(activity).setSdcardPrompt(!checkBox.isChecked());
        DownloadManager2.continueDownload(outer, activity, appInfo, requiredSpace, callback);
    }

}
