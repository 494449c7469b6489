/*
 * Tab 3 list adapter for the newbie group, built by createPageView with group id 2. Its page id
 * and dialog ids are the same as ExclusiveFourthAdapter's, starting one above getPageStyleCode(3),
 * so both groups share them for this tab.
 */
package unnamed;

import android.widget.ListView;

import java.util.List;

class NewbieFourthAdapter extends GiftListAdapter {
    final GiftCategoryFragment fragment;

    NewbieFourthAdapter(GiftCategoryFragment fragment, MarketActivity context,
            List dataList, ListView listView, String dataSourceCondition, int gruopId,
            int tabPosition) {
        super(context, dataList, listView, dataSourceCondition, gruopId, tabPosition);

        this.fragment = fragment;
    }

    @Override
    public int getPageId() {
        return 1900545;
    }

    @Override
    public int getDialogMessageId(int dialogType) {
        // Any dialog type other than 1, 2 or 3 leaves rst at 0.
        int rst = 0;
        switch (dialogType) {
            case 1:
                rst = 1900546;
                break;
            case 2:
                rst = 1900547;
                break;
            case 3:
                rst = 1900548;
                break;
        }
        return rst;
    }

}
