/*
 * Featured banner row built by createBannerView that takes three values from the adapter:
 * getCurrentKey uses getRowSpan, getColumnType uses getColumnSpan with the row position, and
 * getStatId uses getColumnCount.
 */
package unnamed;

import android.widget.AbsListView;

class BannerItemView extends FeaturedBannerView {
    final AppListAdapter outer;
    final int position;

    BannerItemView(final AppListAdapter appListAdapter, MarketActivity activity, AbsListView absListView, AppListInfo bannerInfo, int position) {
        super(activity, absListView, bannerInfo);
        outer=appListAdapter;
        this.position=position;
    }

    @Override
    public int getCurrentKey() {
        return outer.getRowSpan(position);
    }

    @Override
    public int getColumnType(int itemPosition) {
        return outer.getColumnSpan(position, itemPosition);
    }

    @Override
    public int getStatId() {
        return outer.getColumnCount();
    }
}
