/*
 * A list adapter for the new page of CategoryDetailGroup. Each row shows a size text from
 * AppManager and, as extra text, the app's publish time, with a bottom divider when both are
 * present. fetchItems pages through a TagAppListRequest and reads cateId, tagId, requestSort and
 * labelRequestType from the group at call time, so a tag picked in the menu changes what the next
 * fetch asks for. reload marks the next fetch to use a suffixed path. The other overrides return
 * fixed codes chosen by the group's themeType.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.azyx.R;

import java.util.List;

class NewAppAdapter extends AppListAdapter {

    /**
     * The owning group, read for request parameters and theme on every call rather than copied.
     */
    final CategoryDetailGroup group;
    /**
     * Set by reload. The next fetchItems appends an extra code to extraParams once, then
     * clears the flag.
     */
    private boolean pendingFirstPage = false;
    /**
     * The group's getPagePath value at construction, used as the request path.
     */
    private String extraParams;

    /**
     * Creates the adapter and initialize items and views.<br>
     * 构造适配器以及初始化items和views
     */
    public NewAppAdapter(CategoryDetailGroup group, MarketActivity activity, List dataItems, List extraViews,
            ListView mListView, String extraParams) {
        super(activity, dataItems, extraViews, mListView);
        this.group=group;
        this.extraParams = extraParams;
    }

    @Override
    protected CharSequence getPrimaryText(int position, AppInfo item) {
        return AppManager.getSizeText(getActivity(), item.getFileSize(), item
                .getAid(), item.getPackageName());
    }

    @Override
    protected CharSequence getExtraText(int position, AppInfo item) {
        // The publish time shown as extra text; onItemViewCreated checks it for null.
        return item.getAppPromulgateTime();
    }

    @Override
    protected CharSequence getSecondaryText(int position, AppInfo item) {
        return null;
    }

    @Override
    protected int fetchItems(List dataItems, List extraViews, int offset, int limit) {
        TagAppListRequest request = new TagAppListRequest(getActivity());
        // After a reload one request uses the path with ",3407877" appended; the flag is cleared
        // at once, so later pages use the plain path.
        if (pendingFirstPage) {
            pendingFirstPage = false;
            request.setPath(extraParams + ",3407877");
        } else {
            request.setPath(extraParams);
        }
        Logger.e("getMoreData mLableRequetType="+group.labelRequestType);
        // 0 as the fifth argument marks the new list, matching fillPageContent case 1; execute's
        // result goes back to the base class.
        return request.setParams(offset, limit,
                group.cateId, group.tagId, 0, group.requestSort,group.labelRequestType).setResponseArgs(dataItems,
                extraViews).execute();
    }


    @Override
    protected int getStatId() {
        return group.themeType == 1 ? 3407873 :
            group.themeType == 2 ? 4456449 : 0;
    }

    @Override
    protected void reload() {
        // Set before super.reload runs, so any fetch it starts uses the suffixed path.
        pendingFirstPage = true;
        super.reload();
    }

    @Override
    protected int getExtraViewType(int position) {
        // For themes 1 and 2 only positions 0, 5 and 8 get a code; every other position, and other
        // themes, give 0.
        if (group.themeType == 1) {
            switch (position) {
                case 8: return 3407876;
                case 5: return 3407875;
                case 0: return 3407874;
            }
        } else if (group.themeType == 2) {
            switch (position) {
                case 8: return 4456452;
                case 5: return 4456451;
                case 0: return 4456450;
            }
        }
        return 0;
    }

    @Override
    public int getColumnSpan(int row, int columnIndex) {
        // Column indexes 0 to 4 get theme codes and higher indexes go to the base class; themes
        // other than 1 and 2 return 0.
        if (group.themeType == 1) {
            switch (columnIndex) {
                case 0: return 3407878;
                case 1: return 3407879;
                case 2: return 3407880;
                case 3: return 3407881;
                case 4: return 3407882;
                default: return super.getColumnSpan(row, columnIndex);
            }
        } else if (group.themeType == 2) {
            switch (columnIndex) {
                case 0: return 4456454;
                case 1: return 4456455;
                case 2: return 4456456;
                case 3: return 4456457;
                case 4: return 4456458;
                default: return super.getColumnSpan(row, columnIndex);
            }
        }
        return 0;
    }

    @Override
    public int getColumnCount() {
        // Themes 1 and 2 return fixed codes; other themes use the base class.
        return group.themeType == 1 ? 3407878 :
            group.themeType == 2 ? 4456454 : super.getColumnCount();
    }

    @Override
    public int getRowSpan(int rowIndex) {
        return group.themeType == 1 ? 3407883 :
            group.themeType == 2 ? 4456459 : super.getRowSpan(rowIndex);
    }

    @Override
    public int getRowCount() {
        // Unlike getRowSpan and getColumnCount, other themes return 0 here rather than the base
        // class value.
        return group.themeType == 1 ? 3407884 : 
            group.themeType == 2 ? 4456460 : 0;
    }

    @Override
    protected void onItemViewCreated(int position, AppDownloadItem itemView, AppInfo item) {
        // The divider is added only when both the size text and the publish time are non-null, so
        // rows missing either get none.
        if (this.getPrimaryText(position, item) != null
                && this.getExtraText(position, item) != null) {
            itemView.addBottomDivider(getActivity().getDimensionPixel(R.dimen.list_item_bottom_middile_divider_width));
        }
    }

}
