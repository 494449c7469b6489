/*
 * Dismisses the dialog registered under one key in the shared table, then drops that key from both
 * the shared table and this activity's own table.
 */
package unnamed;

import android.content.DialogInterface;

class DismissDialogByKeyRunnable implements Runnable {
	
	final MarketActivity activity;

    final int key;

    DismissDialogByKeyRunnable(MarketActivity marketActivity, int dialogKey) {
        this.activity = marketActivity;
        this.key = dialogKey;
    }

    public void run() {
        DialogInterface dialog = (DialogInterface) MarketActivity.sShowingDialogs.get(this.key);
        // A missing key or a finishing owner leaves both tables untouched. Once dismiss has been
        // attempted, the entries are removed even if it threw.
        if (dialog != null && !this.activity.dialogOwnerActivityIsFinishing(dialog)) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            MarketActivity.sShowingDialogs.remove(this.key);
            this.activity.sSelfShowingDialogs.remove(this.key);
        }
    }
}
