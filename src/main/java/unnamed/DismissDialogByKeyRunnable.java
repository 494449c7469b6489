package unnamed;

import android.content.DialogInterface;

/**
 * Dismisses the dialog stored under key. Both maps drop the key only when a dialog exists and its
 * owner is not finishing; otherwise nothing changes.
 */
class DismissDialogByKeyRunnable implements Runnable {
	
	final MarketActivity activity;

    final int key;

    DismissDialogByKeyRunnable(MarketActivity marketActivity, int i) {
        this.activity = marketActivity;
        this.key = i;
    }

    public void run() {
        DialogInterface dialog1 = (DialogInterface) MarketActivity.sShowingDialogs.get(this.key);
        if (dialog1 != null && !this.activity.dialogOwnerActivityIsFinishing(dialog1)) {
            // A failed dismiss is logged, and the map entries are still removed.
            try {
                dialog1.dismiss();
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            MarketActivity.sShowingDialogs.remove(this.key);
            this.activity.sSelfShowingDialogs.remove(this.key);
        }
    }
}
