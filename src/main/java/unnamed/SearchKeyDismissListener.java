/*
 * Key listener for the market activity's dialogs: on key code 84 it dismisses the dialog and
 * passes the key-up on to the activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyDismissListener
        implements DialogInterface.OnKeyListener
{
    final MarketActivity activity;

    SearchKeyDismissListener(MarketActivity activity)
    {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Every other key code returns false, so the dialog handles it as usual.
        if (84 == keyCode)
        {
            if ((dialog instanceof Dialog))
            {
                this.activity.dismissDialogSafe((Dialog)dialog);
                this.activity.onKeyUp(keyCode, event);
            }
            // Key code 84 is reported as handled even when the dialog is not a Dialog and nothing
            // was dismissed.
            handled = true;
        }
        return handled;
    }
}
