/*
 * Tab 2 list adapter for the exclusive group, built by createPageView with group id 1. It only
 * supplies fixed ids to GiftListAdapter. The page id is one above getPageStyleCode(2), 1769472,
 * and the three dialog message ids follow it.
 */
package unnamed;

import android.widget.ListView;

import java.util.List;

class ExclusiveThirdAdapter extends GiftListAdapter {
    final GiftCategoryFragment fragment;

    ExclusiveThirdAdapter(GiftCategoryFragment fragment, MarketActivity context,
            List dataList, ListView listView, String dataSourceCondition, int gruopId,
            int tabPosition) {
        super(context, dataList, listView, dataSourceCondition, gruopId, tabPosition);

        this.fragment = fragment;
    }

    @Override
    public int getPageId() {
        return 1769473;
    }

    @Override
    public int getDialogMessageId(int dialogType) {
        // Any dialog type other than 1, 2 or 3 leaves rst at 0.
        int rst = 0;
        switch (dialogType) {
            case 1:
                rst = 1769474;
                break;
            case 2:
                rst = 1769475;
                break;
            case 3:
                rst = 1769476;
                break;
        }
        return rst;
    }

}
