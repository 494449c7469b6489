/*
 * Dialog button handler that reads the activity's current gift and asks the activity to start it,
 * passing the gift's tip and start time.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.GiftDetailActivity;

/**
 * Starts the installed game of the shown gift; the gift's tip is its package name.
 */
public class LauncherDialogListener implements DialogInterface.OnClickListener {
    final GiftDetailActivity activity;

    public LauncherDialogListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GiftInfo gift = GiftDetailActivity.getGiftInfo(activity);
        // A null gift leaves the click without effect.
        if (gift != null) {
            activity.startActivityForBackupLauncher(gift.getTip(), gift.getStartTime());
        }
    }
}
