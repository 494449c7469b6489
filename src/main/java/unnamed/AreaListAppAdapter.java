/*
 * List adapter for an AreaListWebPageActivity that renders each AppInfo as an AreaListItemHolder
 * and relays install progress to those holders. createHolder records every newly built holder in
 * selectedItems. The install callbacks post a StateUpdateTask through the activity, and that task
 * pushes a state number to all recorded holders. Recommendations are off, and extra view types
 * exist only when the page type is 1.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AreaListWebPageActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class AreaListAppAdapter extends AppListAdapter {
    final AreaListWebPageActivity activity;
    /**
     * Holders built by createHolder. The list stays null until the first one is built, and nothing
     * in this class removes entries from it.
     */
    List selectedItems;

    public AreaListAppAdapter(AreaListWebPageActivity areaListActivity, MarketActivity activity, List calendars, ListView listView) {
        super(activity, calendars, listView);
        this.selectedItems = null;
        this.activity = areaListActivity;
    }

    @Override
    protected CharSequence getPrimaryText(int position, AppInfo info) {
        return AppManager.getSizeText(getActivity(), info.getFileSize(), info.getAid(), info.getPackageName());
    }

    @Override
    protected CharSequence getSecondaryText(int position, AppInfo info) {
        return null;
    }

    @Override
    protected ItemHost createHolder(int position, ItemHost view) {
        Object item = getItem(position);
        // Rows whose item is not an AppInfo get no holder.
        if (!(item instanceof AppInfo)) {
            return null;
        }
        AreaListItemHolder areaListItemHolder;
        AppInfo appInfo = (AppInfo) item;
        // A recycled AreaListItemHolder is reused and is not added to selectedItems again. A null
        // or other view causes a new holder to be built and recorded.
        if (view == null || !(view instanceof AreaListItemHolder)) {
            if (this.selectedItems == null) {
                this.selectedItems = new ArrayList(1);
            }
            areaListItemHolder = new AreaListItemHolder(this.activity, getActivity(), this, appInfo);
            areaListItemHolder.setListener(this);
            this.selectedItems.add(areaListItemHolder);
        } else {
            areaListItemHolder = (AreaListItemHolder) view;
        }
        areaListItemHolder.setBackground(getActivity().getThemeDrawable(R.drawable.bg_bottom_float));
        areaListItemHolder.setIndex(position);
        areaListItemHolder.setTitleTopMargin(0);
        areaListItemHolder.setTitle(appInfo.getAppName());
        areaListItemHolder.setTitleColor(-1);
        areaListItemHolder.setRating(appInfo.getAppStars());
        areaListItemHolder.setBottomInfo(getPrimaryText(position, appInfo));
        areaListItemHolder.setCenterRightVisible(false);
        return areaListItemHolder;
    }

    @Override
    protected boolean isRecommendEnabled() {
        return false;
    }

    @Override
    public void onInstallStart(long token) {
        // Each install callback does nothing once the activity is null or finishing. Install start
        // maps to state 3, a true end code to state 4, and cancel to state 2.
        if (getActivity() != null && !getActivity().isFinishing()) {
            handleBannerClick(3);
        }
    }

    @Override
    public void onInstallEnd(long token, boolean code) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A false end code goes to the superclass handling instead of updating the holders.
            if (!code) {
                super.onInstallEnd(token, code);
            } else {
                handleBannerClick(4);
            }
        }
    }

    @Override
    public void onInstallCancel(long token) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            handleBannerClick(2);
        }
    }

    private void handleBannerClick(int state) {
        // post passes the update to the activity as a StateUpdateTask; the holders are not touched
        // here.
        getActivity().post(new StateUpdateTask(this, state));
    }

    @Override
    protected int getExtraViewType(int position) {
        // Page type 1 gives positions 0 and 5 their own constants. Every other position, and every
        // other page type, returns 0.
        if (AreaListWebPageActivity.getPageType(this.activity) == 1) {
            switch (position) {
                case 0:
                    return 33619969;
                case 5:
                    return 33619970;
                default:
                    break;
            }
        }
        return 0;
    }
}
