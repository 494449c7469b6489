/*
 * Measures the activity's total cache size in bytes, then posts a DelayedTabApplyTask through the
 * activity that uses this byte count to update the tab at position.
 */
package unnamed;

import com.priravan.market.ui.AppInstalledActivity;

public class DelayedTabLoader implements Runnable {
    final AppInstalledActivity activity;
    final int position;

    public DelayedTabLoader(AppInstalledActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        long numBytes = AppInstalledActivity.getTotalCacheSize(activity);
        activity.post(new DelayedTabApplyTask(this, numBytes));
    }
}
