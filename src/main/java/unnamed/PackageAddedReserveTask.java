/*
 * Drives the gift details activity only through its static accessors and postDelayed, putting it
 * into a waiting state for a reservation.
 */
package unnamed;

import android.widget.TextView;

import com.priravan.market.ui.GiftDetailActivity;
import com.azyx.R;

/**
 * UI half of the reservation that follows the install of the gift's game: shows the progress
 * dialog, arms the 40-second timeout and shows the button as reserving.
 */
public class PackageAddedReserveTask implements Runnable {
    final GiftDetailActivity activity;

    public PackageAddedReserveTask(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Dialog type 1 is the reserving variant; the obtain path uses 0.
        GiftDetailActivity.getGiftManager(activity).showGiftProgressDialog(1, activity);
        activity.postDelayed(GiftDetailActivity.getTimeoutRunnable(activity), 40000L);
        TextView opButton = GiftDetailActivity.getOpButton(activity);
        // When the button is absent, only the dialog and the timeout are set up.
        if (opButton != null) {
            opButton.setText(activity.getThemeString(R.string.game_gift_reserving));
            // Disabled so the button cannot be tapped again while the reservation is pending.
            opButton.setEnabled(false);
        }
    }
}
