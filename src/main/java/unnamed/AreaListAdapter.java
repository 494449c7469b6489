/*
 * Shows a list of AreaItemInfo rows and opens the clicked row in AreaListWebPageActivity.
 * createHolder builds or reuses each row and bindAreaItem fills it. Paging is off: fetchItems adds
 * nothing, canLoadMore is false and there is no loading view. The area type and AppInfo given at
 * construction go unchanged into the activity's extras on every click.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.ui.AreaListWebPageActivity;

import java.util.List;

public class AreaListAdapter extends BaseListAdapter {

    /**
     * Compared with 1 on click and sent as EXTRA_TYPE.
     */
    private int areaType;
    /**
     * Sent as EXTRA_DATA with every click, as given to the constructor.
     */
    private AppInfo appInfo;

    public AreaListAdapter(MarketActivity context, List dataList,
            ListView lsView, int areaType, AppInfo appInfo) {
        super(context, dataList, lsView);
        this.areaType = areaType;
        this.appInfo = appInfo;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    protected ItemHost createHolder(final int position,
            final ItemHost convertView) {
        // An AreaListItem convertView is reused and rebound. Title, summary (the profile), browse
        // count and time are then set on both new and reused rows.
        final AreaItemInfo areaItemInfo = (AreaItemInfo) getItem(position);

        AreaListItem areaListItem = null;
        if (convertView instanceof AreaListItem) {
            areaListItem = (AreaListItem) convertView;
            areaListItem.setData(areaItemInfo);
        } else {
            areaListItem = new AreaListItem(getActivity(),
                    areaItemInfo);
        }
        bindAreaItem(areaListItem, areaItemInfo);
        return areaListItem;
    }

    private void bindAreaItem(AreaListItem areaListItem,
            AreaItemInfo areaItemInfo) {
        areaListItem.setTitle(areaItemInfo.getName());
        areaListItem.setContent(areaItemInfo.getProfile());
        areaListItem.setBrowseCount(areaItemInfo.getBrowseCount());
        areaListItem.setTime(areaItemInfo.getTime());
    }

    @Override
    public View getLoadingView(int itemCount, View underView, ViewGroup vg) {
        return null;
    }

    @Override
    protected int fetchItems(List response, List bannerResponse,
            int sectionbaseRowcount, int sectionRowcount) {

        // Adds no rows; nothing here loads further pages.
        return 0;
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    protected int getRowViewType(int itemIndex, int section) {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Only area type 1 appends a navigation path before the page opens; other types open it
        // without one.
        if (areaType == 1) {
            NavigationPath.appendPath(33554433);
        }

        final AreaItemInfo areaItemInfo = (AreaItemInfo) getItem(position);

        // The page gets the item's name and URL, plus this adapter's area type and AppInfo, as
        // extras.
        Intent intent = new Intent(context, AreaListWebPageActivity.class);
        intent.putExtra("EXTRA_TITLE",
                areaItemInfo.getName());
        intent.putExtra("EXTRA_URL",
                areaItemInfo.getUrl());
        intent.putExtra("EXTRA_TYPE", areaType);
        intent.putExtra("EXTRA_DATA", appInfo);
        context.startActivity(intent);
    }
}
