/*
 * Dialog handler that appends a fixed code to the navigation path and then calls the activity's
 * draw handler. The cancel handler, by contrast, draws without touching the path.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.LotteryActivity;

public class LotteryRetryClickListener implements DialogInterface.OnClickListener {
    final LotteryActivity activity;

    public LotteryRetryClickListener(LotteryActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NavigationPath.appendPath(38862852);
        LotteryActivity.onDrawClicked(activity);
    }
}
