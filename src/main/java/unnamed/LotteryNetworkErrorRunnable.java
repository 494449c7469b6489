/*
 * Handles a failed draw. It aborts any prize request still held, shows a one-button network-error
 * dialog, sets the drawing flag and stops all three slot wheels.
 */
package unnamed;

import com.priravan.market.ui.LotteryActivity;
import com.azyx.R;

public class LotteryNetworkErrorRunnable implements Runnable {
    final LotteryActivity activity;

    public LotteryNetworkErrorRunnable(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (LotteryActivity.getPrizeInfo(activity) != null) {
                LotteryActivity.getPrizeInfo(activity).abort();
            }
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(R.string.dlg_title_common);
            builder.setMessage(activity
                    .getText(R.string.dlg_network_error_draw_dont_cost));
            builder.setPositiveText(R.string.i_know_it);
            builder.setNegativeVisible(false);
            BaseDialog dialog = builder.getDialog();
            activity.showDialogSafe(dialog);
            // With drawing set, the scroll listener's finish handler re-enables the start button
            // instead of calling onSpinFinished.
            LotteryActivity.setDrawing(activity, true);
            LotteryActivity.findSlotView(activity, R.id.slot_1).stopScrolling();
            LotteryActivity.findSlotView(activity, R.id.slot_2).stopScrolling();
            LotteryActivity.findSlotView(activity, R.id.slot_3).stopScrolling();
        } catch (Exception e) {
            Logger.error(e);
        }

    }
}
