/*
 * Keeps the activity and the gift from construction. When run, it passes both to the gift manager
 * it gets through GiftDetailActivity.getGiftManager.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.GiftDetailActivity;

/**
 * Posted when the gift was obtained: its code goes to the clipboard, as the success dialog says.
 */
public class ReserveSuccessTask implements Runnable {
    final GiftDetailActivity activity;
    final GiftInfo gift;

    public ReserveSuccessTask(GiftDetailActivity activity, GiftInfo gift) {
        this.activity = activity;
        this.gift = gift;
    }

    @Override
    public void run() {
        GiftDetailActivity.getGiftManager(activity).copyGiftCode(gift, activity);
    }
}
