/*
 * Click listener that closes the signature-check dialog; when the dialog is in auto-install mode,
 * it first cancels the dialog's download by its id.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.CheckSignatureDialog;

public class ConfirmClickListener implements View.OnClickListener {
    public ConfirmClickListener(CheckSignatureDialog checkSignatureDialog) {
        this.dialog = checkSignatureDialog;
    }

    final CheckSignatureDialog dialog;

    @Override
    public void onClick(View view) {
        if (CheckSignatureDialog.isAutoInstall(dialog)) {
            CheckSignatureDialog.getDownloadManager(dialog).cancel(CheckSignatureDialog.getDownloadId(dialog));
        }
        // This is reached in both cases, so the dialog always closes.
        dialog.finish();
    }
}
