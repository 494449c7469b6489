/*
 * Back-click listener that closes the given AreaListActivity by calling finish when the back
 * control is clicked.
 */
package unnamed;

import com.priravan.market.ui.AreaListActivity;

public class AreaListCloseListener implements OnBackClickListener {
    final AreaListActivity activity;

    public AreaListCloseListener(AreaListActivity areaListActivity) {
        this.activity = areaListActivity;
    }

    @Override
    public void onBackClick() {
        this.activity.finish();
    }
}
