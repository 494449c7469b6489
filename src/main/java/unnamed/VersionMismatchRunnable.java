/*
 * Shows a one-button SDK version mismatch dialog on the foreground activity under dialog id 14,
 * with the negative and neutral buttons hidden. If no activity is in the foreground, nothing is
 * shown.
 */
package unnamed;

import com.azyx.R;

class VersionMismatchRunnable implements Runnable {

    final DownloadManager2 manager;

    VersionMismatchRunnable(final DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (MarketActivity.getForegroundActivity() != null) {
            DialogBuilder dialogBuilder = new DialogBuilder(MarketActivity.getForegroundActivity()).setMessage(R.string.dlg_sdk_version_unmatch);
            dialogBuilder.setPositiveText((R.string.dlg_sdk_version_unmatch_btn));
            dialogBuilder.setNegativeVisible(false);
            dialogBuilder.setNeutralVisible(false);
            BaseDialog dialog = dialogBuilder.getDialog();
            MarketActivity.getForegroundActivity().showDialogSafe(14, dialog);
        }

    }

}
