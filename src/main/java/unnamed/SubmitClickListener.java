/*
 * Click listener that resumes the dialog's download with its id, notification origin and
 * auto-install setting, then closes the dialog. Unlike RetryRunnable, which always passes true,
 * the auto-install argument here follows the dialog's own flag.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.CheckSignatureDialog;

public class SubmitClickListener implements View.OnClickListener {
    public SubmitClickListener(CheckSignatureDialog checkSignatureDialog) {
        this.dialog = checkSignatureDialog;
    }

    final CheckSignatureDialog dialog;

    @Override
    public void onClick(View view) {
        CheckSignatureDialog.getDownloadManager(dialog).resumeDownload(
                CheckSignatureDialog.getDownloadId(dialog),
                CheckSignatureDialog.isFromNotification(dialog),
                CheckSignatureDialog.isAutoInstall(dialog));
        dialog.finish();
    }
}
