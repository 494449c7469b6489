/*
 * SubjectBanner row for sequence-2 feed entries, built by FeedListAdapter.createHolder, which
 * keeps a reference to that adapter.
 */
package unnamed;

import android.widget.AbsListView;

class FeedCardHolder extends SubjectBanner {
    final FeedListAdapter adapter;

    FeedCardHolder(FeedListAdapter feedlistadapter, MarketActivity activity,
            AbsListView list, AppListInfo appListInfo) {
        super(activity, list, appListInfo);
        adapter = feedlistadapter;
    }
}
