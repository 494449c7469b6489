/*
 * Item-list row built by createTrItemView; its getCurrentKey returns the adapter's getRowCount.
 */
package unnamed;

class TrItemView extends PermissionPairList {
    final AppListAdapter outer;

    TrItemView(AppListAdapter appListAdapter, MarketActivity activity, ItemList bomInfo) {
        super(activity, bomInfo);
        outer=appListAdapter;
    }

    @Override
    public int getCurrentKey() {
        return outer.getRowCount();
    }
}
