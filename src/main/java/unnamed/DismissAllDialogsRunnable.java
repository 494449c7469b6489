/*
 * Dismisses every dialog in the shared sShowingDialogs table, skipping null entries and dialogs
 * whose owner activity is finishing. Afterwards it empties both the shared table and this
 * activity's sSelfShowingDialogs.
 */
package unnamed;

import android.content.DialogInterface;

class DismissAllDialogsRunnable implements Runnable {
	
	final MarketActivity activity;

    DismissAllDialogsRunnable(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    public void run() {
        for (int k = 0; k < MarketActivity.sShowingDialogs.size(); k++) {
            DialogInterface dialog = (DialogInterface) MarketActivity.sShowingDialogs.valueAt(k);
            if (dialog != null && !this.activity.dialogOwnerActivityIsFinishing(dialog)) {
                // A failing dismiss is logged, and the loop goes on with the next entry.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }
        MarketActivity.sShowingDialogs.clear();
        this.activity.sSelfShowingDialogs.clear();
    }
}
