/*
 * Posted by GiftAdapter.onActivityResult after the account screen returns OK; it resumes the flow
 * with obtainGift on the group holding a selected gift.
 */
package unnamed;

class ShowPendingGiftTask implements Runnable {

    final GiftAdapter adapter;
    final GiftGroupInfo groupInfo;

    ShowPendingGiftTask(GiftAdapter bigadapter, GiftGroupInfo giftgroupinfo) {
        adapter = bigadapter;
        groupInfo = giftgroupinfo;
    }

    @Override
    public void run() {
        adapter.obtainGift(groupInfo);
    }
}
