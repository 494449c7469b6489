/*
 * Expands a history row when its update-notes text is clicked.
 */
package unnamed;

import android.view.View;

class UpdateDescClickListener implements View.OnClickListener {
    final DetailHistoryItem item;
    UpdateDescClickListener(DetailHistoryItem base) {
        item = base;
    }
    @Override
    public void onClick(View view) {
        item.setExpanded(true);
    }
}
