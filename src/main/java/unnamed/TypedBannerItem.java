package unnamed;

import android.widget.AbsListView;

/**
 * Banner item where positions 0 to 4 map to fixed view types and any other position uses the
 * superclass type.
 */
class TypedBannerItem
extends BannerItem {

  final BannerListAdapter owner;

  TypedBannerItem(BannerListAdapter owner, MarketActivity context, AbsListView parent, InstalledAppItem installedAppItem) {
    super(context, parent, installedAppItem);
    this.owner = owner;
  }

  @Override
  public int getCustomViewType(int position) {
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
        return super.getCustomViewType(position);
    }
  }

  @Override
  public int getLayoutId() {
    // The layout id is the same value returned as the view type for position 0.
    return 1114123;
  }
}
