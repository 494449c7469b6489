/*
 * Reads the activity's current gift when the task runs, not when it is created, and asks the gift
 * manager to obtain it. The call passes the gift's own flag, the stored session id and the
 * activity.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.GiftDetailActivity;

/**
 * Obtains the shown gift from the server, off the UI thread; the result comes back through the
 * gift manager's listeners.
 */
public class ObtainTask implements Runnable {
    final GiftDetailActivity activity;
    final String sessionId;

    public ObtainTask(GiftDetailActivity activity, String sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        // The gift must be non-null here, since it is dereferenced without a check.
        GiftInfo gift = GiftDetailActivity.getGiftInfo(activity);
        GiftDetailActivity.getGiftManager(activity).obtainGift(gift.getFlag(), gift, true, sessionId, activity);
    }
}
