package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class OpenSettingsClickListener implements DialogInterface.OnClickListener
{
    final MarketActivity activity;

    OpenSettingsClickListener(MarketActivity paramMarketActivity)
    {
        this.activity = paramMarketActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        try
        {
            Intent localIntent = new Intent();
            // Above API 13 this opens the general Settings screen, and below it the wireless
            // settings. A missing activity is logged, not thrown.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
                localIntent.setAction("android.settings.SETTINGS");
            else
                localIntent.setAction("android.settings.WIRELESS_SETTINGS");
            this.activity.startActivity(localIntent);
        }
        catch (Exception localException)
        {
            Logger.logException(localException);
        }
    }
}
