package unnamed;

import com.azyx.R;

/**
 * Runs on the UI thread before the obtain request. It shows progress, marks the item as obtaining
 * and disables it.
 */
class ObtainingStateTask implements Runnable {

    final GiftAdapter adapter;

    final GiftItemHolder holder;

    ObtainingStateTask(GiftAdapter giftadapter, GiftItemHolder giftitemholder) {
        this.adapter = giftadapter;
        this.holder = giftitemholder;
    }

    @Override
    public void run() {
        adapter.giftManager.showGiftProgressDialog(0, adapter.getActivity());
        holder.setStatusText(adapter.getActivity().getThemeString(R.string.game_gift_obtaining));
        holder.setEnabled(false);
    }
}
