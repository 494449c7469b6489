/*
 * Runnable that asks the market activity to build the dialog for an id and argument bundle, then
 * shows it under that same id.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

class CreateDialogTask implements Runnable
{
    final MarketActivity activity;
    final Bundle args;
    final int dialogId;

    CreateDialogTask(MarketActivity activity, int dialogId, Bundle args)
    {
        this.activity = activity;
        this.dialogId = dialogId;
        this.args = args;
    }

    public void run()
    {
        Dialog dialog = this.activity.onCreateDialog(this.dialogId, this.args);
        // onCreateDialog can return null, for example for an id it does not handle; then nothing
        // is shown and nothing is recorded.
        if (dialog != null)
            this.activity.showDialogSafe(this.dialogId, dialog);
    }
}
