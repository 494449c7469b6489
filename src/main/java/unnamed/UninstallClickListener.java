/*
 * Click listener that opens the system uninstall screen for the dialog's target package.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priravan.market.ui.CheckSignatureDialog;

public class UninstallClickListener implements View.OnClickListener {
    public UninstallClickListener(CheckSignatureDialog checkSignatureDialog) {
        this.dialog = checkSignatureDialog;
    }

    final CheckSignatureDialog dialog;

    @Override
    public void onClick(View view) {
        try {
            // This builds a URI of the form "package:<name>", which ACTION_DELETE expects.
            Uri uri = Uri.parse((new StringBuilder())
                    .append("package:")
                    .append(CheckSignatureDialog.getTargetPackage(dialog))
                    .toString());
            Intent intent = new Intent("android.intent.action.DELETE", uri);
            dialog.startActivity(intent);
        } catch (Exception exception) {
            // Any failure, such as no activity handling the intent, is only logged; the dialog
            // stays open because finish() is never called here.
            Logger.logException(exception);
        }
    }
}
