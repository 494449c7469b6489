/*
 * Adds a TabSelectedCallback to AppManager's pending tasks, and starts it right away only when it
 * is the sole pending task and the main activity is in the foreground.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MainActivity;

public class TabSelectedTask implements Runnable {
    final MainActivity activity;
    final int index;

    public TabSelectedTask(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        Logger.debug("== onTabSelected before：" + AppManager.getInstance(this.activity).getPendingTaskCount());
        AppManager.getInstance(this.activity).addTask(new TabSelectedCallback(this));
        Logger.debug("== onTabSelected after：" + AppManager.getInstance(this.activity).getPendingTaskCount());
        // A count of 1 means the callback just added is the only entry. For example, after two
        // quick selections the second finds 2 and starts nothing itself.
        if (AppManager.getInstance(this.activity).getPendingTaskCount() == 1 && (MarketActivity.getForegroundActivity() instanceof MainActivity)) {
            AppManager.getInstance(this.activity).runPendingTask();
        }
    }
}
