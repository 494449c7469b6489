/*
 * Click handler for the confirm dialog of a size 3 gift. It shows progress dialog 2, schedules the
 * adapter's shared 40-second timeout, then calls requestReserveGift for the current page with 0.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.GiftInfo;

class ReserveDialogClickListener implements DialogInterface.OnClickListener {
    final GiftInfo gift;
    final GiftListAdapter adapter;

    ReserveDialogClickListener(GiftListAdapter a, GiftInfo g) {
        adapter = a;
        gift = g;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.giftManager.showGiftProgressDialog(2, adapter.getActivity());
        adapter.getActivity().postDelayed(adapter.timeoutTask, 40000L);
        adapter.giftManager.requestReserveGift(adapter.page, gift, 0, adapter.getActivity());
    }
}
