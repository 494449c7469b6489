/*
 * Queued on HighPriorityTaskQueue by GiftAdapter.obtainGift. It posts an ObtainingToastTask to
 * mark the row busy, then asks the gift manager to obtain the gift with the saved navigation
 * token.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

class GiftObtainDelayTask implements Runnable {

    final GiftAdapter adapter;

    final GiftInfo info;

    /**
     * Read by ObtainingToastTask, which receives only this task.
     */
    final GiftRowView holder;

    final String token;

    GiftObtainDelayTask(GiftAdapter giftAdapter, GiftRowView rowView, GiftInfo giftInfo, String obtainToken) {
        this.adapter = giftAdapter;
        this.holder = rowView;
        this.info = giftInfo;
        this.token = obtainToken;
    }

    @Override
    public void run() {
        this.adapter.getActivity().post(new ObtainingToastTask(this));
        adapter.giftManager.obtainGift(-1, info, true, token, adapter.getActivity());
    }
}
