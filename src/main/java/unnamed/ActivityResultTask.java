/*
 * Runnable that restarts a gift action after login: run calls GiftDetailActivity's static
 * triggerGiftAction on the activity given when it was built.
 */
package unnamed;

import com.priravan.market.ui.GiftDetailActivity;

/**
 * Posted when the login screen returns RESULT_OK: the gift action the user asked for runs now.
 */
public class ActivityResultTask implements Runnable {
    final GiftDetailActivity activity;

    public ActivityResultTask(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GiftDetailActivity.triggerGiftAction(activity);
    }
}
