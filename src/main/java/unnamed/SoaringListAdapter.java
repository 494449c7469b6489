/*
 * Ranked-app adapter for the soaring tab that pages data through HomeSoaringRequest, shows the
 * size text as its only text line and reports fixed style and layout codes. reload and fetchItems
 * share refreshPending, so only the first fetch after a reload carries the extra path suffix.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.List;

class SoaringListAdapter extends AppRankAdapter {

    final TabbedHomePage owner;
    /**
     * Set by reload and consumed by the next fetchItems, so only the first request after a
     * refresh is marked.
     */
    private boolean refreshPending = false;
    /**
     * Request path for every page; TabbedHomePage passes its page path here.
     */
    private String sortKey;

    public SoaringListAdapter(TabbedHomePage owner, MarketActivity activity, List items,
            List extraItems, ListView listView, String sortKey) {
        super(activity, items, extraItems, listView);
        this.owner = owner;
        this.sortKey = sortKey;
    }

    @Override
    protected CharSequence getPrimaryText(int position, AppInfo info) {
        // The primary line is the size text. There is no secondary line.
        return AppManager.getSizeText(getActivity(), info.getFileSize(), info.getAid(),
                info.getPackageName());
    }

    @Override
    protected CharSequence getSecondaryText(int position, AppInfo info) {
        return null;
    }

    @Override
    protected int fetchItems(List items, List extraItems, int startPage, int countPerPage) {
        // A new request is built for each fetch, and the code from execute is returned to the base
        // adapter.
        HomeSoaringRequest req = new HomeSoaringRequest(getActivity());
        // 刷新后的首次请求附加刷新标识
        if (refreshPending) {
            req.setPath(sortKey + ",2031621");
            refreshPending = false;
        } else {
            req.setPath(sortKey);
        }
        // Page index and size come from the caller; results are written into the adapter's own
        // item and extra lists.
        return req.setRequestArgs(startPage, countPerPage, "1", "1")
                .setOutput(items, extraItems)
                .execute();
    }

    @Override
    protected int getStatId() {
        return 2031617;
    }

    @Override
    protected void reload() {
        // Set before super.reload, so any fetch that call starts already sees the flag.
        refreshPending = true;
        super.reload();
    }

    @Override
    protected int getExtraViewType(int position) {
        // Extra positions 0, 5 and 8 get their own view type; all other positions get 0.
        int viewType = 0;
        switch (position) {
            case 0:
                viewType = 2031618;
                break;
            case 5:
                viewType = 2031619;
                break;
            case 8:
                viewType = 2031620;
                break;
        }
        return viewType;
    }

    @Override
    public int getColumnSpan(int position, int viewType) {
        // View types 0 to 4 map to fixed span codes and any other type defers to the parent;
        // getColumnCount returns the code used for type 0.
        int span = 0;
        switch (viewType) {
            case 0:
                span = 2031622;
                break;
            case 1:
                span = 2031623;
                break;
            case 2:
                span = 2031624;
                break;
            case 3:
                span = 2031625;
                break;
            case 4:
                span = 2031626;
                break;
            default:
                span = super.getColumnSpan(position, viewType);
        }
        return span;
    }

    @Override
    public int getRowCount() {
        return 2031628;
    }

    @Override
    public int getRowSpan(int position) {
        return 2031627;
    }

    @Override
    public int getColumnCount() {
        return 2031622;
    }
}
