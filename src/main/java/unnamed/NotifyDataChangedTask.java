package unnamed;

/**
 * Posted from onProgress so the change notice runs through the activity after the items are
 * replaced.
 */
class NotifyDataChangedTask implements Runnable {
    final GiftListAdapter adapter;

    NotifyDataChangedTask(GiftListAdapter b) {
        adapter = b;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
