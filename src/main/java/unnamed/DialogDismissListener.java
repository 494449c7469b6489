/*
 * Dismiss listener that, when any dialog is dismissed, clears the static connection-dialog flag
 * and removes that dialog from two maps keyed by dialog id: the static map shared across market
 * activities and this activity's own map.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

class DialogDismissListener
        implements DialogInterface.OnDismissListener
{
    final MarketActivity activity;

    DialogDismissListener(MarketActivity marketActivity)
    {
        this.activity = marketActivity;
    }

    public void onDismiss(DialogInterface dialog)
    {
        // The flag is cleared on every dismissal, whichever dialog closed.
        MarketActivity.sShowingConnectionDialog = false;
        for (int i = 0; i < MarketActivity.sShowingDialogs.size(); i++)
        {
            DialogInterface shownDialog = (DialogInterface)MarketActivity.sShowingDialogs.valueAt(i);
            // An entry matches only if it is a Dialog equal to the dismissed one, and it is
            // removed by its key.
            if ((shownDialog instanceof Dialog) && shownDialog.equals(dialog))
                MarketActivity.sShowingDialogs.remove(MarketActivity.sShowingDialogs.keyAt(i));
        }
        for (int j = 0; j < this.activity.sSelfShowingDialogs.size(); j++)
        {
            DialogInterface selfShownDialog = (DialogInterface)this.activity.sSelfShowingDialogs.valueAt(j);
            if ((selfShownDialog instanceof Dialog) && selfShownDialog.equals(dialog))
                this.activity.sSelfShowingDialogs.remove(this.activity.sSelfShowingDialogs.keyAt(j));
        }
    }
}
