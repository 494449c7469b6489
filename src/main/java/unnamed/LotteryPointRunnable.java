/*
 * Reloads lottery data, then posts a UI refresh on success or shows a toast on failure. Finally,
 * it dismisses the progress dialog if one was requested and is still showing.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.ui.LotteryActivity;
import com.azyx.R;

public class LotteryPointRunnable implements Runnable {
    final LotteryActivity activity;
    final boolean showProgress;
    final LoadingDialog dialog;

    public LotteryPointRunnable(LotteryActivity activity,
                                boolean showProgress, LoadingDialog dialog) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        boolean yes = activity.loadData(false);
        if (yes) {
            activity.post(new LotteryPointDoneRunnable(this));
        } else {
            activity.showToastSafe(
                    activity.getThemeString(R.string.lottery_getpoint_error),
                    Toast.LENGTH_SHORT);
        }
        // Dismissal runs on both paths, after the result is handled; a null dialog is allowed.
        if (showProgress && dialog != null && dialog.isShowing()) {
            dialog.dismissSafely();
        }
    }
}
