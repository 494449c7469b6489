/*
 * App list adapter for a BannerThemeActivity that pages through BannerAppListRequest and shows
 * each app's size as its only caption line. Every layout and stat constant has two variants chosen
 * by the activity's keyFrom: the value 1 selects one family and any other value selects the other.
 * reload arms a one-shot flag that adds a suffix to the next request path.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.BannerThemeActivity;

import java.util.List;

public class BannerThemeAppAdapter extends AppListAdapter {
    final BannerThemeActivity activity;
    private boolean pendingRefresh;
    private String statPrefix;

    public BannerThemeAppAdapter(BannerThemeActivity activity, MarketActivity marketActivity, List groups, List items, ListView view, String statPrefix) {
        super(marketActivity, groups, items, view);
        this.pendingRefresh = false;
        this.activity = activity;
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
        BannerAppListRequest r = new BannerAppListRequest(getActivity());
        // The banner id, source and server id are read from the activity on every fetch, so any
        // change there applies to the next page requested.
        r.setRequestArgs(Integer.valueOf(offset), Integer.valueOf(size), BannerThemeActivity.getBannerId(this.activity), Integer.valueOf(BannerThemeActivity.getSource(this.activity)), BannerThemeActivity.getServerId(this.activity));
        r.setResponseArgs(groups, items);
        // One-shot: only the first request after reload gets the keyFrom-dependent suffix. The
        // path is set after the item lists.
        if (this.pendingRefresh) {
            // With keyFrom 1 the path becomes statPrefix + ",25165829"; any other keyFrom gives
            // statPrefix + ",28311557".
            r.setPath(this.statPrefix + "," + (BannerThemeActivity.getKeyFrom(this.activity) == 1 ? 25165829 : 28311557));
            this.pendingRefresh = false;
        } else {
            r.setPath(this.statPrefix);
        }
        return r.execute();
    }

    @Override
    protected void reload() {
        // The flag is armed before super.reload, so the fetch that the reload starts already sees
        // it.
        this.pendingRefresh = true;
        super.reload();
    }

    @Override
    public int getColumnSpan(int viewType, int pageCount) {
        // Page counts 0 to 4 map to keyFrom-specific constants; higher or negative counts defer to
        // the superclass.
        switch (pageCount) {
            case 0:
                return BannerThemeActivity.getKeyFrom(this.activity) == 1 ? 25165830 : 28311558;
            case 1:
                if (BannerThemeActivity.getKeyFrom(this.activity) == 1) {
                    return 25165831;
                }
                return 28311559;
            case 2:
                return BannerThemeActivity.getKeyFrom(this.activity) == 1 ? 25165832 : 28311560;
            case 3:
                return BannerThemeActivity.getKeyFrom(this.activity) == 1 ? 25165833 : 28311561;
            case 4:
                return BannerThemeActivity.getKeyFrom(this.activity) == 1 ? 25165834 : 28311562;
            default:
                return super.getColumnSpan(viewType, pageCount);
        }
    }

    @Override
    protected int getStatId() {
        return BannerThemeActivity.getKeyFrom(this.activity) == 1 ? 25165825 : 28311553;
    }

    @Override
    protected int getExtraViewType(int position) {
        // Only positions 0, 5 and 8 get a type; all other positions return 0 whatever keyFrom is.
        switch (position) {
            case 0:
                return BannerThemeActivity.getKeyFrom(this.activity) == 1 ? 25165826 : 28311554;
            case 5:
                return BannerThemeActivity.getKeyFrom(this.activity) == 1 ? 25165827 : 28311555;
            case 8:
                return BannerThemeActivity.getKeyFrom(this.activity) == 1 ? 25165828 : 28311556;
            default:
                return 0;
        }
    }
}
