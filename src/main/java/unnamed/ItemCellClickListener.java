/*
 * Forwards a click on one item's cell to the listener that its ItemListView holds at click time,
 * passing the item this object was built with.
 */
package unnamed;

import android.view.View;

class ItemCellClickListener implements View.OnClickListener {
    final ItemListView list;
    final ListItem item;

    ItemCellClickListener(ItemListView list, ListItem item) {
        this.list = list;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before setListener is called are ignored.
        if (list.listener != null) {
            list.listener.onItemClick(item);
        }
    }
}
