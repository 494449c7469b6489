package unnamed;

import com.priravan.market.ui.GiftDetailActivity;

/**
 * Reloads the gift lists after the user came back signed in, off the UI thread, under the
 * activity's session path.
 */
public class GiftReloadTask implements Runnable {
    final GiftDetailActivity activity;

    public GiftReloadTask(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GiftDetailActivity.getGiftManager(activity).refreshGifts(GiftDetailActivity.getSessionId(activity));
    }
}
