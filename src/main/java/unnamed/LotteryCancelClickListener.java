/*
 * Dialog button handler that calls the lottery activity's draw handler for the held activity,
 * whatever button index is given.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.LotteryActivity;

public class LotteryCancelClickListener implements DialogInterface.OnClickListener {
    final LotteryActivity activity;

    public LotteryCancelClickListener(LotteryActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LotteryActivity.onDrawClicked(activity);
    }
}
