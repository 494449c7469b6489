/*
 * Banner row of a RecommendPanel whose statistics hook appends a path code chosen by the owner's
 * mode.
 */
package unnamed;

class RecommendBannerPanel extends QuadItemRow {
    final RecommendPanel owner;

    RecommendBannerPanel(RecommendPanel panel, MarketActivity activity, ItemList items) {
        super(activity, items);
        owner = panel;
    }

    @Override
    public int getStatId2() {
        // Modes 1 to 3 each append their own code, and other modes append nothing; the return
        // value is always 0.
        switch (owner.mode) {
            case 1:
                NavigationPath.appendPath(1114130);
                break;
            case 2:
                NavigationPath.appendPath(3211277);
                break;
            case 3:
                NavigationPath.appendPath(4259852);
                break;
        }
        return 0;
    }
}
