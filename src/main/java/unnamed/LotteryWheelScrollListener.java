/*
 * Tracks slot wheel spins. It marks the activity as awaiting a result when scrolling starts. When
 * scrolling finishes, it stores each wheel's current item as the slot index used by the next
 * draw's offset math.
 */
package unnamed;

import com.priravan.market.ui.LotteryActivity;
import com.priravan.market.ui.widget.wheelview.WheelView;

public class LotteryWheelScrollListener implements OnWheelScrollListener {
    final LotteryActivity activity;

    public LotteryWheelScrollListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        LotteryActivity.setAwaitingResult(activity, true);
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        LotteryActivity.setAwaitingResult(activity, false);
        LotteryActivity.setSlot1Index(activity, LotteryActivity.getSlot1View(activity).getCurrentItem());
        LotteryActivity.setSlot2Index(activity, LotteryActivity.getSlot2View(activity).getCurrentItem());
        LotteryActivity.setSlot3Index(activity, LotteryActivity.getSlot3View(activity).getCurrentItem());
        Logger.info("currYes:" + LotteryActivity.isDataLoaded(activity) + " mFirstPos:" + LotteryActivity.getSlot1Index(activity) + " mSecondPos:"
                + LotteryActivity.getSlot2Index(activity) + " mThirdPos:"
                + LotteryActivity.getSlot3Index(activity) + " isTimeOut:" + LotteryActivity.isDrawing(activity));
        // A spin that ends without the drawing flag goes to onSpinFinished. If drawing was
        // flagged, as the network-error path does, only the start button is re-enabled.
        if (!LotteryActivity.isDrawing(activity)) {
            LotteryActivity.onSpinFinished(activity);
        } else {
            LotteryActivity.getStartButton(activity).setEnabled(true);
        }
        // The flag is cleared afterward, so the next spin starts unflagged.
        LotteryActivity.setDrawing(activity, false);
    }
}
