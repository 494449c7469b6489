/*
 * When its dialog button is clicked, clears DownloadManager2's processingFlag so the pending
 * operation no longer holds it.
 */
package unnamed;

import android.content.DialogInterface;

class ResetFlagOnClickListener implements DialogInterface.OnClickListener {
    final DownloadManager2 outer;

    ResetFlagOnClickListener(DownloadManager2 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.processingFlag.set(false);
    }
}
