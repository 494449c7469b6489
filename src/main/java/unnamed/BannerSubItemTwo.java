package unnamed;

import android.widget.AbsListView;

class BannerSubItemTwo extends FeaturedBannerView {
    final BannerGroup owner;

    BannerSubItemTwo(BannerGroup _ownerInstance, MarketActivity basethemeactivity, AbsListView paramAbsListView, AppListInfo applistinfo, int i) {
        super(basethemeactivity, paramAbsListView, applistinfo, i);
        owner = _ownerInstance;
    }

    @Override
    public int getCurrentKey() {
        return 1835019;
    }

    /**
     * Actions 1 and 2 get their own path ids, and other actions fall back to the base class.
     * Matches BannerSubItemOne.
     */
    @Override
    public int getColumnType(int i) {
        int j;
        if (i == 1) {
            j = 1835020;
        } else {
            int k = 2;
            if (i == k)
                j = 1835021;
            else
                j = super.getColumnType(i);
        }

        return j;
    }


}
