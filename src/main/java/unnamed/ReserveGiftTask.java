/*
 * Background step that sends a reservation parked until install through obtainGiftOnServer at
 * GiftManager's stored index, using the adapter's sourceTag as session.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

class ReserveGiftTask implements Runnable {
    final GiftInfo gift;
    final PackageAddedTask2 parentTask;

    ReserveGiftTask(PackageAddedTask2 p, GiftInfo g) {
        parentTask = p;
        gift = g;
    }

    @Override
    public void run() {
        parentTask.adapter.obtainGiftOnServer(gift, parentTask.adapter.giftManager.getGiftType(), 1, parentTask.adapter.sourceTag);
    }
}
