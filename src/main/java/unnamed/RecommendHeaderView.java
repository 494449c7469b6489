/*
 * Header list for the necessary tab, built from TabbedHomePage's header data; the only thing it
 * overrides is the key it reports.
 */
package unnamed;

/** 首页 - 必备 - 头部 */
class RecommendHeaderView extends PermissionPairList {

    final TabbedHomePage owner;

    RecommendHeaderView(TabbedHomePage owner, MarketActivity activity, ItemList data) {
        super(activity, data);
        this.owner = owner;
    }

    @Override
    public int getCurrentKey() {
        return 1245191;
    }
}
