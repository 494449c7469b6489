/*
 * FeaturedBannerView that BannerGroup appends in refreshItems when entries outnumber views. Like
 * BannerSubItemOne, it fixes the column types for columns 1 and 2 and its current key.
 */
package unnamed;

import android.widget.AbsListView;

class BannerSubItemTwo extends FeaturedBannerView {
    final BannerGroup owner;

    BannerSubItemTwo(BannerGroup group, MarketActivity activity, AbsListView absListView, AppListInfo appListInfo, int i) {
        super(activity, absListView, appListInfo, i);
        owner = group;
    }

    @Override
    public int getCurrentKey() {
        return 1835019;
    }

    @Override
    public int getColumnType(int col) {
        int columnType;
        if (col == 1) {
            columnType = 1835020;
        } else {
            int k = 2;
            if (col == k)
                columnType = 1835021;
            else
                columnType = super.getColumnType(col);
        }

        return columnType;
    }


}
