package unnamed;

import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

class ShowDialogTask3 implements Runnable {

    final MarketActivity activity;
    final DownloadInfo info;
    final boolean fromNotification;
    final boolean autoInstall;
    final DownloadManager2 manager;

    ShowDialogTask3(DownloadManager2 manager, MarketActivity activity, DownloadInfo info, boolean fromNotification, boolean autoInstall) {
        this.manager = manager;
        this.activity = activity;
        this.info = info;
        this.fromNotification = fromNotification;
        this.autoInstall = autoInstall;
    }

    public void run() {
        BaseDialog dialog = (new DialogBuilder(this.activity)).setMessage(this.activity.getThemeString(R.string.dlg_msg_abnormal_file_install_may_fail)).setPositiveText(R.string.resume).setPositiveListener(new RetryDialogListener(this)).setNegativeListener(new ConfirmDialogListener3(this)).create();
        // Both flags keep the dialog open until one of its buttons is pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown through showDialogSafe under the id 10.
        this.activity.showDialogSafe(10, dialog);
    }
}
