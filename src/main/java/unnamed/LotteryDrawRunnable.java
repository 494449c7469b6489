/*
 * Requests a lottery draw from the server and turns the result into scroll targets for the three
 * slot wheels. Each wheel runs through fixed turns plus turns for elapsed time before stopping on
 * the prize. Gift errors show the server message and stop the slots; other failures show a network
 * toast.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.ui.LotteryActivity;
import com.azyx.R;

public class LotteryDrawRunnable implements Runnable {
    final LotteryActivity activity;

    public LotteryDrawRunnable(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A fresh result holder and request are stored on the activity before the call, so later
        // reads through the static getters see this draw.
        LotteryActivity.setLotteryResult(activity, new PrizeUserDataInfo());
        LotteryActivity.setPrizeInfo(activity, new UserDrawGiftRequest(activity.getApplicationContext()));
        LotteryActivity.getPrizeInfo(activity).setPath(NavigationPath.getPath());
        final int code = LotteryActivity.getPrizeInfo(activity).setParams().setResponseArgs(
                LotteryActivity.getLotteryResult(activity)).execute();
        Logger.info("GetLotteryDataProtocol code:" + code
                + " prizeUserDataInfo:" + LotteryActivity.getLotteryResult(activity)
                +" getTimePassed():"+LotteryActivity.findSlotView(activity, R.id.slot_1).getFinalY());
        int timePassed = LotteryActivity.findSlotView(activity, R.id.slot_1).getFinalY();
        // Once the first slot's getFinalY value reaches 10000, nothing is done, not even a toast.
        if (timePassed < 10000) {
            LotteryActivity.cancelSpinTimeout(activity);
            if (200 == code) {
                int finallyFirstPos, finallySecondPos, finallyThirdPos;
                int finallyPos = LotteryActivity.indexOfPrize(activity, LotteryActivity
                        .getLotteryResult(activity).getPrId());
                int aSize = LotteryActivity.getSpinAnimator(activity).getItemsCount();
                // When indexOfPrize gives -1, the targets are built from that -1 directly, without
                // the mirrored index used below.
                if(finallyPos==-1){
                    finallyFirstPos = finallyPos - LotteryActivity.getSlot1Index(activity) - aSize * 2 * (4) - timePassed*4/1000 * aSize - LotteryActivity.randomInRange(activity, 1, aSize);
                    finallySecondPos = finallyPos - aSize * 3 * (5) - timePassed*5/1000 * aSize - LotteryActivity.randomInRange(activity, 1, aSize);
                    finallyThirdPos = finallySecondPos + LotteryActivity.getSlot2Index(activity) -LotteryActivity.getSlot3Index(activity) - LotteryActivity.randomInRange(activity, 1, aSize)- (aSize * 9) - timePassed/1000 * aSize  ;
                }else{
                    int moveCount1 = (aSize* 2 *(4) + timePassed*4/ 1000 * aSize);
                    int moveCount2 =(aSize * 3*(5) + timePassed*5/ 1000 * aSize);
                    int moveCount3 =(aSize * 4*(6) + timePassed*6/ 1000 * aSize );
                    // The prize index is mirrored because the adapter shows the prize list
                    // reversed. For example, aSize 5, timePassed 1500, finallyPos 2 and slot-1
                    // index 0 give moveCount1 = 40 + 6*5 = 70. The target is then 2 - 0 - 70 =
                    // -68; the integer division truncates 6000/1000 to 6.
                    finallyFirstPos = (((aSize  - 1 - finallyPos) - LotteryActivity
                            .getSlot1Index(activity))-moveCount1);
                    finallySecondPos = ((aSize  - 1 - finallyPos) - LotteryActivity
                            .getSlot2Index(activity)-moveCount2);
                    finallyThirdPos = ((aSize  - 1 - finallyPos) - LotteryActivity
                            .getSlot3Index(activity)-moveCount3);
                }

                Logger.info("GetLotteryDataProtocol finallyPos "
                        + finallyPos + " finallyFirstPos:" + finallyFirstPos
                        + " finallySecondPos:" + finallySecondPos
                        + " finallyThirdPos:" + finallyThirdPos);
                // Durations grow by one second per wheel, so the slots settle one after another
                // from the first to the third.
                LotteryActivity.scrollSlot(activity, R.id.slot_1, finallyFirstPos,2000);
                LotteryActivity.scrollSlot(activity, R.id.slot_2, finallySecondPos,3000);
                LotteryActivity.scrollSlot(activity, R.id.slot_3, finallyThirdPos,4000);

            } else if (LotteryActivity.getPrizeInfo(activity).isGiftError(code)) {
                activity.showToastSafe(LotteryActivity.getPrizeInfo(activity).getMessage(),
                        Toast.LENGTH_SHORT);
                // Stopping the slots is posted back to the activity rather than done here.
                activity.post(new LotteryResetSlotsRunnable(this));
            } else {
                activity.showToastSafe(
                        activity.getThemeString(R.string.dlg_network_error_draw_dont_cost),
                        Toast.LENGTH_SHORT);
            }
        }
    }
}
