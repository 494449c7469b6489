/*
 * Closes the scan result dialog, then finishes the capture activity given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.zxing.CaptureActivity;

/**
 * Cancel button of the scan result dialog. Decoding has stopped once a result arrived, so cancel
 * closes the dialog and the scan screen.
 */
public class CaptureCancelListener implements DialogInterface.OnClickListener {
    final CaptureActivity activity;

    public CaptureCancelListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Finishing ends the scan screen itself, so this button does not lead back to scanning.
        activity.finish();
    }
}
