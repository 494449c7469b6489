/*
 * Posted by GiftAdapter.onPackageAdded before a pending obtain is queued; it shows progress dialog
 * 0, sets the row button to the obtaining text and disables it.
 */
package unnamed;

import com.azyx.R;

class ObtainingStateTask implements Runnable {

    final GiftAdapter adapter;

    final GiftRowView holder;

    ObtainingStateTask(GiftAdapter giftadapter, GiftRowView giftitemholder) {
        this.adapter = giftadapter;
        this.holder = giftitemholder;
    }

    @Override
    public void run() {
        adapter.giftManager.showGiftProgressDialog(0, adapter.getActivity());
        holder.setButtonText(adapter.getActivity().getThemeString(R.string.game_gift_obtaining));
        holder.setButtonEnabled(false);
    }
}
