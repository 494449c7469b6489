/*
 * Shows GiftManager's reserve-success dialog for one gift on the adapter's activity.
 * GiftListAdapter.onGiftRemoved posts it for a size 3 gift whose isHasGift is true.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

class CancelReserveTask implements Runnable {
    final GiftListAdapter adapter;
    final GiftInfo gift;

    CancelReserveTask(GiftListAdapter a, GiftInfo g) {
        adapter = a;
        gift = g;
    }

    @Override
    public void run() {
        adapter.giftManager.showReserveSuccessDialog(gift, adapter.getActivity());
    }
}
