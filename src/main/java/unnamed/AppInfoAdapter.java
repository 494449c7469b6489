/*
 * Ranked app list adapter for an AppsTabPage that loads pages through TopSubCategoryRequest. Each
 * app's size text is its only caption line. reload arms a one-shot flag, so the next fetchItems
 * call adds an extra suffix to the request path and later pages use the plain statPrefix. The
 * remaining overrides return fixed integer constants for the stat id, extra view types, column
 * spans and row layout.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.List;

class AppInfoAdapter extends AppRankAdapter {
    final AppsTabPage host;
    private boolean pendingRefresh;
    private String statPrefix;

    public AppInfoAdapter(AppsTabPage host, MarketActivity activity, List groups, List items, ListView view, String statPrefix) {
        super(activity, groups, items, view);
        this.pendingRefresh = false;
        this.host = host;
        this.statPrefix = statPrefix;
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
    protected int fetchItems(List groups, List items, int offset, int size) {
        TopSubCategoryRequest r = new TopSubCategoryRequest(getContext());
        // One-shot flag: the first request after reload gets ",3538949" appended, then the flag
        // clears.
        if (this.pendingRefresh) {
            r.setPath(this.statPrefix + ",3538949");
            this.pendingRefresh = false;
        } else {
            r.setPath(this.statPrefix);
        }
        // The request carries the page offset and size plus two fixed "1" arguments and fills
        // groups and items. The value returned is whatever execute reports.
        return r.setRequestArgs(Integer.valueOf(offset), Integer.valueOf(size), "1", "1").setResponseArgs(groups, items).execute();
    }

    @Override
    protected int getStatId() {
        return 3538945;
    }

    @Override
    protected void reload() {
        // The flag is set before super.reload, so a fetch triggered by the reload already sees it.
        this.pendingRefresh = true;
        super.reload();
    }

    @Override
    protected int getExtraViewType(int position) {
        // Only positions 0, 5 and 8 get an extra view type; every other position returns 0.
        switch (position) {
            case 0:
                return 3538946;
            case 5:
                return 3538947;
            case 8:
                return 3538948;
            default:
                return 0;
        }
    }

    @Override
    public int getColumnSpan(int viewType, int pageCount) {
        // Page counts 0 to 4 each map to their own constant; any other count, including a negative
        // one, falls back to the superclass.
        switch (pageCount) {
            case 0:
                return 3538950;
            case 1:
                return 3538951;
            case 2:
                return 3538952;
            case 3:
                return 3538953;
            case 4:
                return 3538954;
            default:
                return super.getColumnSpan(viewType, pageCount);
        }
    }

    @Override
    public int getRowCount() {
        return 3538956;
    }

    @Override
    public int getRowSpan(int groupCount) {
        return 3538955;
    }

    @Override
    public int getColumnCount() {
        return 3538950;
    }
}
