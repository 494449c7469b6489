/*
 * State frame layout for an AreaListActivity that hands both steps to the activity. fillContent
 * ignores the header view it receives and reports the result of initViews. createLoadedView
 * supplies the activity's list view through the static getListView accessor.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.AreaListActivity;

public class AreaListHeaderView extends StateFrameLayout {
    final AreaListActivity activity;

    public AreaListHeaderView(AreaListActivity areaListActivity, Context context) {
        super(context);
        this.activity = areaListActivity;
    }

    @Override
    public boolean fillContent(View headerView) {
        return this.activity.initViews();
    }

    @Override
    public View createLoadedView() {
        return AreaListActivity.getListView(this.activity);
    }
}
