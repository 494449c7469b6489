/*
 * Click handler for a history row's details button: reports action 0 with its row to the row's
 * listener, if one is set.
 */
package unnamed;

import android.view.View;

class DetailsClickListener2 implements View.OnClickListener {
    final DetailHistoryItem item;

    DetailsClickListener2(DetailHistoryItem base) {
        item = base;
    }

    @Override
    public void onClick(View v) {
        if (item.historyListener != null) {
            item.historyListener.onItemAction(0, item);
        }
    }

}
