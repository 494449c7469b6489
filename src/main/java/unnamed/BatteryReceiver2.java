/*
 * One-shot receiver registered by the handler: on its first broadcast it queues a
 * BatteryDownloadTask with the intent and then unregisters itself.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver2 extends BroadcastReceiver
{

    final AppLaunchHandler owner;
    final DownloadTaskInfo ad;
    final int actionType;

    BatteryReceiver2(AppLaunchHandler applaunchhandler, DownloadTaskInfo downloadtaskinfo, int i)
    {
        owner = applaunchhandler;
        ad = downloadtaskinfo;
        actionType = i;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        HighPriorityTaskQueue.execute(new BatteryDownloadTask(this, intent));
        // Unregisters through owner.context, the same context used to register it.
        owner.context.unregisterReceiver(this);
    }
}
