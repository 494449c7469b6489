/*
 * Adapter behind the single-column featured list, built over the page's featured and banner lists
 * with the page's banner panel. It starts with setHasMore(false), reports fixed style and layout
 * codes, and its fetchItems makes no request.
 */
package unnamed;

import android.widget.ListView;

import java.util.List;

class RecommendGridListAdapter extends HeaderAppListAdapter {

    final TabbedHomePage owner;

    public RecommendGridListAdapter(TabbedHomePage owner, MarketActivity activity, List items,
            List extraItems, ListView listView, int style) {
        // Reads owner.bannerController here, so the page has to create its panel before this
        // adapter; a null owner throws at this point.
        super(activity, items, extraItems, listView, owner.bannerController, style);
        this.owner = owner;
        setHasMore(false);
    }

    @Override
    protected int fetchItems(List items, List extraItems, int start, int count) {
        // Returns 200 and leaves both lists as given.
        return 200;
    }

    @Override
    protected int getHeaderCount() {
        return super.getHeaderCount();
    }

    @Override
    protected int getStatId() {
        return 1114113;
    }

    @Override
    protected int getExtraViewType(int position) {
        // Extra positions 0, 5 and 8 each have their own view type; every other position gets 0.
        int viewType = 0;
        switch (position) {
            case 0:
                viewType = 1114114;
                break;
            case 5:
                viewType = 1114115;
                break;
            case 8:
                viewType = 1114116;
                break;
        }
        return viewType;
    }

    @Override
    public int getColumnSpan(int position, int viewType) {
        // View types 0 to 4 map to fixed span codes and any other type falls back to the parent;
        // getColumnCount returns the same code as type 0.
        int columnSpan = 0;
        switch (viewType) {
            case 0:
                columnSpan = 1114123;
                break;
            case 1:
                columnSpan = 1114124;
                break;
            case 2:
                columnSpan = 1114125;
                break;
            case 3:
                columnSpan = 1114126;
                break;
            case 4:
                columnSpan = 1114127;
                break;
            default:
                columnSpan = super.getColumnSpan(position, viewType);
                break;
        }
        return columnSpan;
    }

    @Override
    public int getColumnCount() {

        return 1114123;
    }

    @Override
    public int getRowSpan(int position) {

        return 1114128;
    }

    @Override
    public int getRowCount() {
        return 1114130;
    }
}
