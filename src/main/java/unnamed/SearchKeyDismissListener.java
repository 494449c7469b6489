package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyDismissListener
        implements DialogInterface.OnKeyListener
{
    final MarketActivity activity;

    SearchKeyDismissListener(MarketActivity paramMarketActivity)
    {
        this.activity = paramMarketActivity;
    }

    public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
    {
        boolean bool = false;
        // Key code 84 is KEYCODE_SEARCH. It is always consumed, and the dialog is dismissed before
        // the activity handles the key.
        if (84 == paramInt)
        {
            if ((paramDialogInterface instanceof Dialog))
            {
                this.activity.dismissDialogSafe((Dialog)paramDialogInterface);
                this.activity.onKeyUp(paramInt, paramKeyEvent);
            }
            bool = true;
        }
        return bool;
    }
}
