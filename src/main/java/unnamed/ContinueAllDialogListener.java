/*
 * Dialog click handler that calls the page's continueAllDownloads for any button, ignoring the id
 * it receives.
 */
package unnamed;

import android.content.DialogInterface;

class ContinueAllDialogListener implements DialogInterface.OnClickListener {
    final DownloadTabPage page;

    ContinueAllDialogListener(DownloadTabPage downloadtabpage) {
        page = downloadtabpage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        page.continueAllDownloads();
    }
}
