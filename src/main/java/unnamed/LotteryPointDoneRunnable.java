/*
 * Posted after points load. It refreshes the lottery UI and, only when the parent was built with
 * showProgress, goes on to check points and draw.
 */
package unnamed;

import com.priravan.market.ui.LotteryActivity;

class LotteryPointDoneRunnable implements Runnable {
    final LotteryPointRunnable parent;

    LotteryPointDoneRunnable(LotteryPointRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LotteryActivity.refreshUi(parent.activity);
        if (parent.showProgress) {
            LotteryActivity.checkPointsAndDraw(parent.activity);
        }
    }
}
