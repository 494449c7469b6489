package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.priravan.market.app.PushService;

class StopPushServiceClickListener
        implements DialogInterface.OnClickListener
{
    final MarketActivity activity;

    StopPushServiceClickListener(MarketActivity paramMarketActivity)
    {
        this.activity = paramMarketActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Closes all market activities and clears task keys, then starts PushService with op type
        // 2 and level 8 and stops pushing.
        MarketActivity.finishAll();
        TaskPointManager.getInstance().clearKeys();
        Intent localIntent = new Intent(this.activity, PushService.class);
        localIntent.putExtra("EXTRA_OPT_TYPE", 2);
        localIntent.putExtra("EXTRA_PUSH_LEVEL", 8);
        this.activity.startService(localIntent);
        PushManager.getInstance(this.activity).stopPushing();
    }
}
