/*
 * Featured banner view with fixed ids: getStatId returns one constant, and getColumnType maps
 * positions 0 through 4 to five consecutive constants, deferring every other position, negatives
 * included, to the superclass.
 */
package unnamed;

import android.widget.AbsListView;

class TypedFeaturedBannerView
extends FeaturedBannerView {

  final BannerListAdapter owner;

  TypedFeaturedBannerView(BannerListAdapter owner, MarketActivity context, AbsListView parent, AppListInfo adapter) {
    super(context, parent, adapter);
    this.owner = owner;
  }

  @Override
  public int getStatId() {
    return 1114128;
  }

  @Override
  public int getColumnType(int position) {
    switch (position) {
      case 0:
        return 1114123;
      case 1:
        return 1114124;
      case 2:
        return 1114125;
      case 3:
        return 1114126;
      case 4:
        return 1114127;
      default:
        return super.getColumnType(position);
    }
  }
}
