/*
 * Background step that sends the obtain request for the gift bound to the row PackageAddedTask2
 * built, at GiftManager's stored index, with sourceTag as session.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

class RetryObtainTask implements Runnable {
    final GiftRowView itemView;
    final PackageAddedTask2 parentTask;

    RetryObtainTask(PackageAddedTask2 p, GiftRowView rowView) {
        parentTask = p;
        itemView = rowView;
    }

    @Override
    public void run() {
        parentTask.adapter.retryObtainGift(itemView.getGift(), parentTask.adapter.giftManager.getGiftType(), true, parentTask.adapter.sourceTag);
    }
}
