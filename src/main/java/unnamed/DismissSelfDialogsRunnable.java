package unnamed;

import android.content.DialogInterface;

/**
 * Dismisses only this activity's dialogs, without checking whether the owner is finishing. Each
 * one is also removed from the shared map, and the own map is cleared at the end.
 */
class DismissSelfDialogsRunnable implements Runnable {
	
	final MarketActivity activity;

    DismissSelfDialogsRunnable(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    public void run() {
        for (int k = 0; k < this.activity.sSelfShowingDialogs.size(); k++) {
            DialogInterface dialog1 = (DialogInterface) this.activity.sSelfShowingDialogs.valueAt(k);
            if (dialog1 != null) {
                try {
                    dialog1.dismiss();
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
            int i = MarketActivity.sShowingDialogs.indexOfValue(dialog1);
            if (i >= 0) {
                MarketActivity.sShowingDialogs.remove(MarketActivity.sShowingDialogs.keyAt(i));
            }
        }
        this.activity.sSelfShowingDialogs.clear();
    }
}
