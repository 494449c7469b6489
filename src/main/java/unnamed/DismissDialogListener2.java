package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the share prompt kept under dialog id 15 (app to share with not installed).
 */
public class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final MarketActivity activity;

    public DismissDialogListener2(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialogSafe(15);
    }
}
