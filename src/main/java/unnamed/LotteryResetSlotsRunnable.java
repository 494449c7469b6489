/*
 * Posted after a gift error from a draw; it stops scrolling on all three slot wheels of the
 * activity held by the parent draw runnable.
 */
package unnamed;

import com.priravan.market.ui.LotteryActivity;
import com.azyx.R;

class LotteryResetSlotsRunnable implements Runnable {
    final LotteryDrawRunnable parent;

    LotteryResetSlotsRunnable(LotteryDrawRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LotteryActivity.findSlotView(parent.activity, R.id.slot_1).stopScrolling();
        LotteryActivity.findSlotView(parent.activity, R.id.slot_2).stopScrolling();
        LotteryActivity.findSlotView(parent.activity, R.id.slot_3).stopScrolling();
    }
}
