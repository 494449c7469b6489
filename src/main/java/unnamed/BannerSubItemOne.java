/*
 * FeaturedBannerView that BannerGroup builds for the entries present at construction. It returns
 * fixed column types for columns 1 and 2, passes other columns to the base class, and reports a
 * fixed current key.
 */
package unnamed;

import android.widget.AbsListView;

class BannerSubItemOne extends FeaturedBannerView {
    final BannerGroup owner;

    BannerSubItemOne(BannerGroup bannerGroup, MarketActivity activity, AbsListView absListView, AppListInfo appListInfo, int position) {
        super(activity, absListView, appListInfo, position);
        owner = bannerGroup;
    }

    @Override
    public int getColumnType(int col) {
        int columnType;
        if (col == 1) {
            columnType = 1835020;
        } else {
            int j = 2;
            if (col == j)
                columnType = 1835021;
            else
                columnType = super.getColumnType(col);
        }

        return columnType;
    }

    @Override
    public int getCurrentKey() {
        return 1835019;
    }


}
