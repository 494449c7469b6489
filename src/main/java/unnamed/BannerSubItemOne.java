package unnamed;

import android.widget.AbsListView;

class BannerSubItemOne extends FeaturedBannerView {
    final BannerGroup owner;

    BannerSubItemOne(BannerGroup _ownerInstance, MarketActivity basethemeactivity, AbsListView paramAbsListView, AppListInfo applistinfo, int i) {
        super(basethemeactivity, paramAbsListView, applistinfo, i);
        owner = _ownerInstance;
    }

    /**
     * Actions 1 and 2 get their own path ids, and other actions fall back to the base class.
     * Matches BannerSubItemTwo.
     */
    @Override
    public int getColumnType(int i) {
        int i1;
        if (i == 1) {
            i1 = 1835020;
        } else {
            int j = 2;
            if (i == j)
                i1 = 1835021;
            else
                i1 = super.getColumnType(i);
        }

        return i1;
    }

    @Override
    public int getCurrentKey() {
        return 1835019;
    }


}
