/*
 * Dialog click listener that opens the system settings screen from the market activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class OpenSettingsClickListener implements DialogInterface.OnClickListener
{
    final MarketActivity activity;

    OpenSettingsClickListener(MarketActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            Intent intent = new Intent();
            // On versions above HONEYCOMB_MR2 the general settings action is used; on older ones,
            // the wireless settings action.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
                intent.setAction("android.settings.SETTINGS");
            else
                intent.setAction("android.settings.WIRELESS_SETTINGS");
            this.activity.startActivity(intent);
        }
        catch (Exception e)
        {
            // Any failure to start the activity, for example no activity that handles the action,
            // is only logged.
            Logger.logException(e);
        }
    }
}
