/*
 * Background obtain step that handleGiftAction starts for size 1 gifts. It posts
 * ShowObtainingStatusTask to mark the row as obtaining, then obtains the gift at GiftManager's
 * stored index with the captured session.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

class ObtainGiftRunnable implements Runnable {
    final GiftRowView itemView;
    final GiftListAdapter adapter;
    final GiftInfo gift;
    final String session;

    ObtainGiftRunnable(GiftListAdapter a, GiftRowView rowView, GiftInfo g, String st) {
        adapter = a;
        itemView = rowView;
        gift = g;
        session = st;
    }

    @Override
    public void run() {
        adapter.getActivity().post(new ShowObtainingStatusTask(this));
        adapter.retryObtainGift(gift, adapter.giftManager.getGiftType(), true, session);
    }
}
