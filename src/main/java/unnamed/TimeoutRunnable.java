/*
 * Runnable that keeps the activity. When it runs and the activity's GiftManager still has a
 * current request, it aborts that request, dismisses the manager's dialogs and shows a long toast.
 * With no manager or no current request it does nothing.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.ui.GiftDetailActivity;
import com.azyx.R;

/**
 * Runs 40 seconds after a gift request starts. If the request is still current it is aborted, the
 * dialogs are closed and a connection error is shown.
 */
public class TimeoutRunnable implements Runnable {
    final GiftDetailActivity activity;

    public TimeoutRunnable(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GiftManager giftManager = GiftDetailActivity.getGiftManager(activity);
        if (giftManager != null && giftManager.getCurrentRequest() != null) {
            giftManager.getCurrentRequest().abort();
            giftManager.dismissDialogs(activity);
            activity.showToastSafe(R.string.service_connection_error_title, Toast.LENGTH_LONG);
        }
    }
}
