package unnamed;

import android.widget.AbsListView;

/**
 * Banner item where path arguments 0 to 4 map to fixed path ids and any other argument uses the
 * superclass id.
 */
class TypedBannerItem
extends BannerItem {

  final BannerListAdapter owner;

  TypedBannerItem(BannerListAdapter owner, MarketActivity context, AbsListView parent, InstalledAppItem installedAppItem) {
    super(context, parent, installedAppItem);
    this.owner = owner;
  }

  @Override
  public int getPathId(int position) {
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
        return super.getPathId(position);
    }
  }

  @Override
  public int getStatId() {
    // The stat id is the same value returned as the path id for position 0.
    return 1114123;
  }
}
