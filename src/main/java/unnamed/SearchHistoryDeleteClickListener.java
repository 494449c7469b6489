/*
 * Click handler for a search-history row's delete image: passes that row to the delete listener's
 * onDelete, if a listener is set.
 */
package unnamed;

import android.view.View;

class SearchHistoryDeleteClickListener implements android.view.View.OnClickListener {
    final SearchHistoryItem item;

    SearchHistoryDeleteClickListener(SearchHistoryItem base) {
        item = base;
    }

    @Override
    public void onClick(View view) {
        if (item.deleteListener != null) {
            item.deleteListener.onDelete(item);
        }
    }
}
