/*
 * Runnable that resumes the dialog's download by id and notification origin; it always passes true
 * as the third argument, where SubmitClickListener passes the dialog's auto-install flag.
 */
package unnamed;

import com.priravan.market.ui.CheckSignatureDialog;

public class RetryRunnable implements Runnable {
    public RetryRunnable(CheckSignatureDialog checkSignatureDialog) {
        this.dialog = checkSignatureDialog;
    }

    final CheckSignatureDialog dialog;

    @Override
    public void run() {
        CheckSignatureDialog.getDownloadManager(dialog).resumeDownload(CheckSignatureDialog.getDownloadId(dialog), CheckSignatureDialog.isFromNotification(dialog), true);
    }
}
