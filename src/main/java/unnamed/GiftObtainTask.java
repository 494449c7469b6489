/*
 * Queued by GiftAdapter.onPackageAdded after a pending package installs; it obtains the group's
 * selected gift, read at run time, with the saved token.
 */
package unnamed;

class GiftObtainTask implements Runnable {

    final GiftAdapter adapter;
    final GiftGroupInfo groupInfo;
    final String token;

    GiftObtainTask(GiftAdapter giftadapter, GiftGroupInfo giftgroupinfo, String token) {
        this.adapter = giftadapter;
        this.groupInfo = giftgroupinfo;
        this.token = token;
    }

    @Override
    public void run() {
        adapter.giftManager.obtainGift(-1, groupInfo.getGift(), true, token, adapter.getActivity());
    }
}
