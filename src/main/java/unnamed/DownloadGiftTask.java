/*
 * Runnable that GiftAdapter.onGiftAdded posts after a successful obtain; it copies the gift's code
 * through the gift manager, then starts the download animation from the row's icon view.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

class DownloadGiftTask implements Runnable {

    final GiftAdapter adapter;

    final GiftRowView holder;
    final GiftInfo gift;

    DownloadGiftTask(GiftAdapter giftadapter, GiftRowView gitftitemholder, GiftInfo giftinfo) {
        this.adapter = giftadapter;
        this.holder = gitftitemholder;
        this.gift = giftinfo;
    }

    @Override
    public void run() {
        // With no row given, neither the code copy nor the animation happens.
        if (holder != null) {
            adapter.giftManager.copyGiftCode(gift, adapter.getActivity());
            adapter.getActivity().startDownloadAnimation(holder.getDownloadTarget(holder.getIconView()), 0,
                    null);
        }
    }
}
