/*
 * Runs when the user confirms the dialog. It takes the gift manager and gift info from the
 * activity and uses them for both steps.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.GiftDetailActivity;

/**
 * Confirms the cancel-reservation dialog of the gift detail screen. Like the list's cancel, it
 * shows progress variant 2 and sends the reserve request with 0.
 */
public class GiftCancelReserveListener implements DialogInterface.OnClickListener {
    final GiftDetailActivity activity;

    public GiftCancelReserveListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GiftManager manager = GiftDetailActivity.getGiftManager(activity);
        // The progress dialog is shown before the request is sent. The dialog and the clicked
        // button are not used.
        manager.showGiftProgressDialog(2, activity);
        // -1 and 0 are passed exactly as the list's cancel passes them, and the activity receives
        // the result.
        manager.requestReserveGift(-1, GiftDetailActivity.getGiftInfo(activity), 0, activity);
    }
}
