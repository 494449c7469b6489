/*
 * When its dialog is cancelled, continues with DownloadManager2.afterDownloadRequest using the
 * stored activity and promptAll. Cancelling leads to the same follow-up that UpdateConfirmListener
 * reaches through a click.
 */
package unnamed;

import android.content.DialogInterface;

class ResumeOnCancelListener implements DialogInterface.OnCancelListener {
    final DownloadManager2 outer;
    final MarketActivity activity;
    final boolean promptAll;

    ResumeOnCancelListener(DownloadManager2 outer, MarketActivity activity, boolean promptAll) {
        this.outer = outer;
        this.activity = activity;
        this.promptAll = promptAll;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DownloadManager2.afterDownloadRequest(outer, activity, promptAll);
    }
}
