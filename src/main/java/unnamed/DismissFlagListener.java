/*
 * Dialog button handler whose only effect is clearing the download manager's processingFlag; no
 * settings or callbacks are touched.
 */
package unnamed;

import android.content.DialogInterface;

class DismissFlagListener implements DialogInterface.OnClickListener {
    final DownloadManager2 owner;

    DismissFlagListener(DownloadManager2 manager) {
        owner = manager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.processingFlag.set(false);
    }
}
