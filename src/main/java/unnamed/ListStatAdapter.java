/*
 * Top-list adapter for an AppsTabPage that extends the header list adapter with the page's trend
 * panel and fetches pages through TopListRequest. The constructor copies a positive tab state from
 * the host. reload arms a one-shot flag, so the next request path carries an extra suffix. The
 * remaining overrides return fixed constants for the stat id, view types, spans and counts.
 */
package unnamed;

import android.widget.ListView;

import java.util.List;

class ListStatAdapter extends HeaderAppListAdapter {
    final AppsTabPage host;
    private boolean pendingRefresh;
    private String statPrefix;

    public ListStatAdapter(AppsTabPage host, MarketActivity activity, List groups, List items, ListView view, String statPrefix) {
        // The host's trendPanel is read here, at construction time, so a panel assigned to the
        // host later is not passed to the superclass.
        super(activity, groups, items, view, host.trendPanel);
        this.pendingRefresh = false;
        this.host = host;
        this.statPrefix = statPrefix;
        // A non-positive tab state leaves the default view mode untouched.
        if (host.tabState > 0) {
            setTabMode(host.tabState);
        }
    }

    @Override
    protected int fetchItems(List groups, List items, int offset, int size) {
        TopListRequest r = new TopListRequest(getActivity());
        // pendingRefresh is one-shot. Only the first request after reload gets the ",3211269"
        // suffix; later pages use the bare prefix.
        if (this.pendingRefresh) {
            r.setPath(this.statPrefix + ",3211269");
            this.pendingRefresh = false;
        } else {
            r.setPath(this.statPrefix);
        }
        // Besides offset and size, the request carries one fixed "1" argument and fills groups and
        // items.
        return r.setRequestArgs(Integer.valueOf(offset), Integer.valueOf(size), "1").setResponseArgs(groups, items).execute();
    }

    @Override
    protected int getStatId() {
        return 3211265;
    }

    @Override
    protected int getExtraViewType(int position) {
        // Only positions 0, 5 and 8 get constants; all others return 0.
        switch (position) {
            case 0:
                return 3211266;
            case 5:
                return 3211267;
            case 8:
                return 3211268;
            default:
                return 0;
        }
    }

    @Override
    public int getColumnSpan(int viewType, int pageCount) {
        switch (pageCount) {
            case 0:
                return 3211270;
            case 1:
                return 3211271;
            case 2:
                return 3211272;
            case 3:
                return 3211273;
            case 4:
                return 3211274;
            default:
                return super.getColumnSpan(viewType, pageCount);
        }
    }

    @Override
    public int getColumnCount() {
        return 3211270;
    }

    @Override
    public int getRowSpan(int groupCount) {
        return 3211275;
    }

    @Override
    public int getRowCount() {
        return 3211277;
    }

    @Override
    protected void reload() {
        // The flag is set before super.reload, so a fetch started by the reload already carries
        // the suffix.
        this.pendingRefresh = true;
        super.reload();
    }

    @Override
    protected int getHeaderCount() {
        return super.getHeaderCount();
    }
}
