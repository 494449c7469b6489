/*
 * Confirmation handler for the cancel-reservation dialog that GiftAdapter.obtainGift builds for
 * size-3 gifts; it shows progress dialog 2 and sends the reserve request with argument 0, where
 * reserving sends 1.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.GiftInfo;

class CancelReserveListener implements DialogInterface.OnClickListener {

    final GiftAdapter adapter;
    final GiftInfo gift;

    CancelReserveListener(GiftAdapter giftadapter, GiftInfo giftinfo) {
        this.adapter = giftadapter;
        this.gift = giftinfo;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        adapter.giftManager.showGiftProgressDialog(2, adapter.getActivity());
        adapter.giftManager.requestReserveGift(-1, gift, 0, adapter.getActivity());
    }
}
