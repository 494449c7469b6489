/*
 * Broadcast receiver that hands each received intent to a BatteryChangedTask for the battery check
 * and silent downloads.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priravan.market.control.AppManager;

public class BatteryReceiver3 extends BroadcastReceiver
{
	final AppManager manager;
	
    private BatteryReceiver3(AppManager appManager)
    {
        super();
        manager = appManager;
    }

    public BatteryReceiver3(AppManager appManager, SoftManageDbTask softmanagedbtask)
    {
        this(appManager);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The task runs through HighPriorityTaskQueue, not inside onReceive.
        HighPriorityTaskQueue.execute(new BatteryChangedTask(this, intent));
    }
}
