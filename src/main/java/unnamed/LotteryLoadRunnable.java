/*
 * Pushes the current task-point total from the shared TaskPointManager into the lottery activity's
 * menu title when run.
 */
package unnamed;

import com.priravan.market.ui.LotteryActivity;

public class LotteryLoadRunnable implements Runnable {
    final LotteryActivity activity;

    public LotteryLoadRunnable(LotteryActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        LotteryActivity.updateMenuTitle(activity, TaskPointManager.getInstance().getPoints());
    }
}
