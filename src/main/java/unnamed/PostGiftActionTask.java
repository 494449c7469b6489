/*
 * Posted by GiftAdapter.onGiftRemoved for a size-3 gift that still has a gift; it shows the
 * reserve success dialog.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

class PostGiftActionTask implements Runnable {

    final GiftAdapter adapter;

    final GiftInfo info;

    PostGiftActionTask(GiftAdapter giftadapter, GiftInfo giftinfo) {
        this.adapter = giftadapter;
        this.info = giftinfo;
    }

    @Override
    public void run() {
        adapter.giftManager.showReserveSuccessDialog(info, adapter.getActivity());
    }
}
