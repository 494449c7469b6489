package unnamed;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.GiftDetailActivity;

/**
 * Posted when an obtain or reserve result arrives: the request is over, so its timeout is dropped,
 * and the shown gift is redrawn, from the result when it is the same gift.
 */
public class GiftUpdatedTask implements Runnable {
    final GiftDetailActivity activity;
    final GiftInfo gift;

    public GiftUpdatedTask(GiftDetailActivity activity, GiftInfo gift) {
        this.activity = activity;
        this.gift = gift;
    }

    @Override
    public void run() {
        activity.getDefaultHandler().removeCallbacks(GiftDetailActivity.getTimeoutRunnable(activity));
        GiftInfo shown = GiftDetailActivity.getGiftInfo(activity);
        if (gift != null && shown != null && gift.getId() != null && gift.getId().equals(shown.getId())) {
            GiftDetailActivity.setGiftInfo(activity, gift);
        } else {
            GiftDetailActivity.setGiftInfo(activity, null);
        }
    }
}
