/*
 * Posted by onGiftAdded after a code 1 result; copies the gift's code through GiftManager on the
 * adapter's activity.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

class UseGiftTask implements Runnable {
    final GiftListAdapter adapter;
    final GiftInfo gift;

    UseGiftTask(GiftListAdapter a, GiftInfo g) {
        adapter = a;
        gift = g;
    }

    @Override
    public void run() {
        adapter.giftManager.copyGiftCode(gift, adapter.getActivity());
    }
}
