/*
 * Runnable that shows a dialog for the market activity after recording it under its id. It records
 * the dialog in both the static shared map and the activity's own map, and DialogDismissListener
 * later removes those entries.
 */
package unnamed;

import android.app.Dialog;

class ShowDialogRunnable2 implements Runnable
{
    final MarketActivity activity;
    final Dialog dialog;
    final int dialogId;

    ShowDialogRunnable2(MarketActivity activity, Dialog dialog, int dialogId)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.dialogId = dialogId;
    }

    public void run()
    {
        if ((this.dialog != null) && (!this.activity.isFinishing()))
        {
            // Entries are stored before show, so a dialog that fails to show stays recorded in
            // both maps.
            MarketActivity.sShowingDialogs.put(this.dialogId, this.dialog);
            this.activity.sSelfShowingDialogs.put(this.dialogId, this.dialog);
            try
            {
                this.dialog.show();
                return;
            }
            catch (Exception e)
            {
                // A failed show is logged instead of escaping from run.
                Logger.logException(e);
            }
        }
    }
}
