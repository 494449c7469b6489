/*
 * FeaturedBannerView used as the header banner for sequence-1 feed entries in FeedListAdapter. It
 * changes only the statistics codes it reports: fixed codes for columns 0 to 4, the parent's code
 * for other columns, and fixed stat and key values.
 */
package unnamed;

import android.widget.AbsListView;

class FeedHeaderHolder extends FeaturedBannerView {
    final FeedListAdapter adapter;

    FeedHeaderHolder(FeedListAdapter feedlistadapter, MarketActivity activity,
            AbsListView list, AppListInfo appListInfo) {
        super(activity, list, appListInfo);
        adapter = feedlistadapter;
    }

    @Override
    public int getColumnType(int index) {
        int pos = -1;
        switch (index) {
            case 0:
                pos = 29360131;
                break;
            case 1:
                pos = 29360132;
                break;

            case 2:
                pos = 29360133;
                break;

            case 3:
                pos = 29360134;
                break;
            case 4:
                pos = 29360135;
                break;
            default:
                break;
        }
        // Indexes outside 0 to 4 leave pos at -1 and fall back to the parent's code.
        if (pos == -1) {
            pos = super.getColumnType(index);
        }
        return pos;
    }

    @Override
    public int getStatId() {
        return 29360131;
    }

    @Override
    public int getCurrentKey() {
        return 29360136;
    }
}
