/*
 * When its dialog is cancelled, clears DownloadManager2's processingFlag so the pending operation
 * no longer holds it.
 */
package unnamed;

import android.content.DialogInterface;

class ResetDownloadFlagOnCancel implements DialogInterface.OnCancelListener {
    final DownloadManager2 outer;

    ResetDownloadFlagOnCancel(DownloadManager2 outer) {
        this.outer = outer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        outer.processingFlag.set(false);
    }
}
