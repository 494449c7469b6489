/*
 * Shows a one-button dialog under id 12 about a paused update for the download whose id is the
 * first entry of ids. It then records in AppPrefs that the dialog was shown.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AppUpdateActivity;
import com.azyx.R;

public class SilentUpdateDialogTask implements Runnable {
    /**
     * 外部类的引用
     */
    private final AppUpdateActivity activity;

    /**
     * 参数
     */
    private final long[] ids;

    /**
     * @param myActivity 外部类的引用
     * @param args:      参数
     */
    public SilentUpdateDialogTask(AppUpdateActivity myActivity, long[] args) {
        activity = myActivity;
        ids = args;
    }


    @Override
    public void run() {
        // Only ids[0] is read; an empty array throws ArrayIndexOutOfBoundsException.
        final DownloadInfo downloadInfo = DownloadManager2.getInstance(activity)
                .getDownloadInfo(ids[0]);
        // All four conditions must hold: the download exists, it is paused, it is not this app's
        // own package, and the activity holds no dialog with id 12, so repeated runs do not stack
        // dialogs.
        if (downloadInfo != null
                && downloadInfo.isPaused()
                && !activity.getPackageName().equals(downloadInfo.getPackageName())
                && !activity.containDialog(12)) {
            final String title = activity.getString(R.string.update_silent_dialog_title);
            final String content = activity.getString(R.string.update_silent_dialog_content);
            final String cancelBtn = activity.getString(R.string.update_silent_dialog_cancel);

            final DialogBuilder builder = new DialogBuilder(activity);

            builder.setTitle(title);
            builder.setMessage(content);
            builder.setNegativeText(cancelBtn);
            // Both ways of cancelling are turned off, which leaves the negative button as the
            // dialog's only action.
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            final BaseDialog dlg = builder.create();

            activity.showDialogSafe(12, dlg);
            AppPrefs.getInstance(activity).onSilentUpdateDialogShown();
        }
    }
}
