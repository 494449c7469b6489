package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

class DialogDismissListener
        implements DialogInterface.OnDismissListener
{
    final MarketActivity activity;

    DialogDismissListener(MarketActivity paramMarketActivity)
    {
        this.activity = paramMarketActivity;
    }

    public void onDismiss(DialogInterface paramDialogInterface)
    {
        // Any dismiss clears the connection-dialog flag, whichever dialog was closed.
        MarketActivity.sShowingConnectionDialog = false;
        // Removes this dialog from the shared map and from this activity's map. Entries are
        // matched by equals() on the dialog, not by id.
        for (int i = 0; i < MarketActivity.sShowingDialogs.size(); i++)
        {
            DialogInterface localDialogInterface = (DialogInterface)MarketActivity.sShowingDialogs.valueAt(i);
            if ((localDialogInterface instanceof Dialog) && localDialogInterface.equals(paramDialogInterface))
                MarketActivity.sShowingDialogs.remove(MarketActivity.sShowingDialogs.keyAt(i));
        }
        for (int j = 0; j < this.activity.sSelfShowingDialogs.size(); j++)
        {
            DialogInterface localDialogInterface1 = (DialogInterface)this.activity.sSelfShowingDialogs.valueAt(j);
            if ((localDialogInterface1 instanceof Dialog) && localDialogInterface1.equals(paramDialogInterface))
                this.activity.sSelfShowingDialogs.remove(this.activity.sSelfShowingDialogs.keyAt(j));
        }
    }
}
