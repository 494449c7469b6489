/*
 * Runnable that asks CheckSignatureDialog to refresh the given dialog, so the refresh can be
 * posted and run later.
 */
package unnamed;

import com.priravan.market.ui.CheckSignatureDialog;

public class RefreshRunnable implements Runnable {
    public RefreshRunnable(CheckSignatureDialog checkSignatureDialog) {
        this.dialog = checkSignatureDialog;
    }

    final CheckSignatureDialog dialog;

    @Override
    public void run() {
        CheckSignatureDialog.refreshDialog(dialog);
    }
}
