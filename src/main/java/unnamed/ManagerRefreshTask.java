/*
 * Runnable that calls load on the AppManager it was built with, each time it is run.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MarketForceUpdateDialog;

public class ManagerRefreshTask implements Runnable
{
    final MarketForceUpdateDialog dialog;
    final AppManager manager;

    public ManagerRefreshTask(MarketForceUpdateDialog forceUpdate, AppManager manager)
    {
        this.dialog = forceUpdate;
        this.manager = manager;
    }

    public void run()
    {
        this.manager.load();
    }
}
