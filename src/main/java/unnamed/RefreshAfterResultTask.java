/*
 * Re-runs handleGiftAction for GiftManager's stored index after AccountTransactionsActivity
 * returns OK.
 */
package unnamed;

class RefreshAfterResultTask implements Runnable {
    final GiftListAdapter adapter;

    RefreshAfterResultTask(GiftListAdapter a) {
        adapter = a;
    }

    @Override
    public void run() {
        adapter.handleGiftAction(adapter.giftManager.getGiftType());
    }
}
