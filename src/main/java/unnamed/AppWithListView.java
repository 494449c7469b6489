/*
 * Two-banner row built by createAppWithListView; it keeps the adapter and its row position so that
 * getCurrentKey returns the adapter's getRowSpan for that position.
 */
package unnamed;

import android.widget.AbsListView;

class AppWithListView extends DoubleBannerItem {
    final AppListAdapter outer;
    final int position;

    AppWithListView(AppListAdapter appListAdapter, MarketActivity activity, AbsListView absListView, LaunchInfo twoBannerInfo, int position) {
        super(activity, absListView, twoBannerInfo);
        this.outer=appListAdapter;
        this.position=position;
    }

    @Override
    public int getCurrentKey() {
        return outer.getRowSpan(position);
    }
}
