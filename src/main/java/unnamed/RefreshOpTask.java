/*
 * Calls GiftDetailActivity.refreshOpText for the activity it was made with. It carries no progress
 * value of its own.
 */
package unnamed;

import com.priravan.market.ui.GiftDetailActivity;

/**
 * Posted on download progress: brings the gift button's text up to date.
 */
public class RefreshOpTask implements Runnable {
    final GiftDetailActivity activity;

    public RefreshOpTask(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GiftDetailActivity.refreshOpText(activity);
    }
}
