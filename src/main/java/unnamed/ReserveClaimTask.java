/*
 * Posted by GiftAdapter.onPackageAdded for a pending reservation; it shows progress dialog 1 while
 * the reserve request goes out.
 */
package unnamed;

class ReserveClaimTask implements Runnable {

    final GiftAdapter adapter;

    ReserveClaimTask(GiftAdapter giftadapter) {
        this.adapter = giftadapter;
    }

    @Override
    public void run() {
        adapter.giftManager.showGiftProgressDialog(1, adapter.getActivity());
    }
}
