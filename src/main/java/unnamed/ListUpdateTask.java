/*
 * Applies a list that GiftAdapter.postList received off the UI thread, through superPostList when
 * the activity runs it.
 */
package unnamed;

import java.util.List;

class ListUpdateTask implements Runnable {

    final GiftAdapter adapter;
    final List items;

    ListUpdateTask(GiftAdapter giftadapter, List list) {
        adapter = giftadapter;
        items = list;
    }

    @Override
    public void run() {
        adapter.superPostList(items);
    }
}
