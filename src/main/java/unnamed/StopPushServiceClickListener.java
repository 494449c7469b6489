/*
 * Dialog click listener that shuts down the market: it finishes all market activities, clears the
 * task-point keys, sends PushService an operation request, and stops push delivery.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.priravan.market.app.PushService;

class StopPushServiceClickListener
        implements DialogInterface.OnClickListener
{
    final MarketActivity activity;

    StopPushServiceClickListener(MarketActivity marketActivity)
    {
        this.activity = marketActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        MarketActivity.finishAll();
        TaskPointManager.getInstance().clearKeys();
        Intent intent = new Intent(this.activity, PushService.class);
        // Operation type 2 and push level 8 are the extras PushService receives with this request.
        intent.putExtra("EXTRA_OPT_TYPE", 2);
        intent.putExtra("EXTRA_PUSH_LEVEL", 8);
        this.activity.startService(intent);
        PushManager.getInstance(this.activity).stopPushing();
    }
}
