/*
 * Click listener that simply closes the signature-check dialog, leaving any download as it is.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.CheckSignatureDialog;

public class CloseClickListener implements View.OnClickListener {
    public CloseClickListener(CheckSignatureDialog checkSignatureDialog) {
        this.dialog = checkSignatureDialog;
    }

    final CheckSignatureDialog dialog;

    @Override
    public void onClick(View view) {
        dialog.finish();
    }
}
