package unnamed;

import android.content.DialogInterface;

/**
 * Clears processingFlag whichever dialog button is pressed.
 */
class ResetFlagListener implements DialogInterface.OnClickListener {

    final DownloadManager2 manager;

    ResetFlagListener(DownloadManager2 manager) {
        this.manager = manager;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.manager.processingFlag.set(false);
    }
}
