/*
 * Dialog click handler that closes dialog id 6 on the invite activity. ShareItemClickListener2
 * opens that same id when a chosen share app is not marked as available.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.InviteInstallAnzhiActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    final InviteInstallAnzhiActivity activity;

    public DismissDialogListener(InviteInstallAnzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialogSafe(6);
    }
}
