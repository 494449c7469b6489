/*
 * Posted by GiftAdapter.onProgress so notifyDataSetChanged runs through the activity after gifts
 * are replaced.
 */
package unnamed;

class NotifyDataSetChangedTask2 implements Runnable {

    final GiftAdapter adapter;

    NotifyDataSetChangedTask2(GiftAdapter giftadapter) {
        this.adapter = giftadapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
