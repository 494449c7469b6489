/*
 * Runs the activity's single task under a shared atomic flag, so a run that overlaps one already
 * in progress is dropped rather than queued.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

public class GuardedMainTask implements Runnable {
    final MainActivity activity;

    public GuardedMainTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skips the work while another run is still in progress
        if (!MainActivity.getTaskRunningFlag().getAndSet(true)) {
            MainActivity.runSingleTask(this.activity);
            MainActivity.getTaskRunningFlag().set(false);
        }
    }
}
