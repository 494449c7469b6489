/*
 * Dismisses one given dialog and removes it from both dialog tables. It finds the entry by
 * searching for the value, because the caller holds the dialog and not its key.
 */
package unnamed;

import android.app.Dialog;

class DismissDialogRunnable implements Runnable {
	
	final MarketActivity activity;
	
    final Dialog dialog;

    DismissDialogRunnable(MarketActivity marketActivity, Dialog dialog) {
        this.activity = marketActivity;
        this.dialog = dialog;
    }

    public void run() {
        // Nothing is removed when the dialog is null or its owner is finishing. Otherwise removal
        // follows the dismiss attempt, even a failing one.
        if (this.dialog != null && !this.activity.dialogOwnerActivityIsFinishing(this.dialog)) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            // A negative index means the dialog is not in that table, so that table is left as it
            // is.
            int index = MarketActivity.sShowingDialogs.indexOfValue(this.dialog);
            if (index >= 0) {
                MarketActivity.sShowingDialogs.remove(MarketActivity.sShowingDialogs.keyAt(index));
            }
            index = this.activity.sSelfShowingDialogs.indexOfValue(this.dialog);
            if (index >= 0) {
                this.activity.sSelfShowingDialogs.remove(this.activity.sSelfShowingDialogs.keyAt(index));
            }
        }
    }
}
