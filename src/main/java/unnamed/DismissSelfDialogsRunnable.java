/*
 * Dismisses each dialog in this activity's own sSelfShowingDialogs table, removes the same dialog
 * from the shared sShowingDialogs table, then clears the own table. Unlike the other dismiss
 * runnables, it does not check whether the owner activity is finishing.
 */
package unnamed;

import android.content.DialogInterface;

class DismissSelfDialogsRunnable implements Runnable {
	
	final MarketActivity activity;

    DismissSelfDialogsRunnable(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    public void run() {
        for (int k = 0; k < this.activity.sSelfShowingDialogs.size(); k++) {
            DialogInterface dialog = (DialogInterface) this.activity.sSelfShowingDialogs.valueAt(k);
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
            int sharedIndex = MarketActivity.sShowingDialogs.indexOfValue(dialog);
            if (sharedIndex >= 0) {
                MarketActivity.sShowingDialogs.remove(MarketActivity.sShowingDialogs.keyAt(sharedIndex));
            }
        }
        // The own table is cleared once after the loop, so valueAt indexes stay stable while
        // iterating.
        this.activity.sSelfShowingDialogs.clear();
    }
}
