/*
 * Row for ListBanner's initial items that reports fixed ids: a constant from getCurrentKey and
 * constants from getColumnType for indexes 1 and 2, with any other index answered by
 * FeaturedBannerView.
 */
package unnamed;

import android.widget.AbsListView;

class ListBannerItemView extends FeaturedBannerView
{
  ListBannerItemView(ListBanner listBanner, MarketActivity activity, AbsListView listView, AppListInfo data) {
    super(activity, listView, data);
  }

  @Override
  public int getCurrentKey()
  {
    return 1835028;
  }

  @Override
  public int getColumnType(int index)
  {
    int returnValue = 0;
    switch (index)
    {
    default:
      returnValue = super.getColumnType(index);
      break;
    case 1:
      returnValue = 1835029;
      break;
    case 2:
      returnValue = 1835030;
    }

    return returnValue;
  }
}
