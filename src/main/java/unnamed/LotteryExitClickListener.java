/*
 * Dialog click handler that closes the lottery screen by finishing its activity, ignoring the
 * dialog and the button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.LotteryActivity;

public class LotteryExitClickListener implements DialogInterface.OnClickListener {
    final LotteryActivity activity;

    public LotteryExitClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
