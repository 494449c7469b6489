/*
 * Shows an AppTagGroup as a banner: a header from BaseBanner followed by one FeaturedBannerView
 * row for each AppListInfo. The constructor creates ListBannerItemView rows that already hold
 * their items. updateViews adds rows for items beyond the current count or hides surplus rows,
 * then binds every item to the row at the same index. onRecycle forwards to every row, and
 * onMoreClick launches the group's own launch info.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListBanner extends BaseBanner
  implements ItemHost
{
  private LinearLayout container;
  private List items = new ArrayList();
  private AbsListView listView;

  public ListBanner(MarketActivity activity, AbsListView listView, AppTagGroup group)
  {
    super(activity, group);
    this.listView = listView;
    buildItems();
  }

  private void buildItems()
  {
    this.container = new ListBannerLayout(this, getHost());
    this.container.setOrientation(LinearLayout.VERTICAL);
    View header = createHeader();
    this.container.addView(header);
    if ((getData() != null) && (((AppTagGroup)getData()).getItems() != null))
    {
      int count = ((AppTagGroup)getData()).getItems().size();
      int rowCount = Math.min(count, 2147483647);
      // items is replaced only when there is at least one item; otherwise the empty list from the
      // field initialiser stays.
      if ((((AppTagGroup)getData()).getItems() != null) && (count > 0))
      {
        this.items = new ArrayList();
        for (int k = 0; k < rowCount; k++)
        {
          FeaturedBannerView row = new ListBannerItemView(this, getHost(), this.listView, ((AppTagGroup)getData()).getItem(k));
          this.container.addView(row.getItemView());
          this.items.add(row);
        }
      }
    }
  }

  public void updateViews()
  {
    if ((getData() != null) && (((AppTagGroup)getData()).getItems() != null))
    {
      setTitle(((AppTagGroup)getData()).getName());
      setBannerColor(getBannerColor());
      updateBackground();
      int itemCount = ((AppTagGroup)getData()).getItems().size();
      int rowCount = this.items.size();
      // Example: 3 rows and 5 items append rows for items 3 and 4, while 5 rows and 3 items hide
      // rows 3 and 4; rows added here are plain FeaturedBannerView, not ListBannerItemView.
      if ((rowCount < itemCount) && (rowCount < 2147483647))
      {
        for (int k = 0; (k < itemCount - rowCount) && (k < 2147483647); k++)
        {
          FeaturedBannerView row = new FeaturedBannerView(getHost(), this.listView, (AppListInfo)((AppTagGroup)getData()).getItems().get(rowCount + k));
          this.container.addView(row.getItemView());
          this.items.add(row);
        }
      }
      else
      {
        for (int i1 = 0; i1 < rowCount - itemCount; i1++)
          ((FeaturedBannerView)this.items.get(itemCount + i1)).getItemView().setVisibility(View.GONE);
      }
      // items now holds at least itemCount rows, so get(m) stays in range.
      for (int m = 0; (m < 2147483647) && (m < itemCount); m++)
      {
        AppListInfo info = ((AppTagGroup)getData()).getItem(m);
        FeaturedBannerView row = (FeaturedBannerView)this.items.get(m);
        // Null entries hide their row but keep its slot, so later indexes still line up.
        if (info != null)
        {
          row.getItemView().setVisibility(View.VISIBLE);
          row.setTime(info.getUrl());
          row.bindData(info);
          row.refresh();
          row.onShow();
          // A new listener replaces the old one on each bind.
          row.getItemView().setOnClickListener(new ListItemClickListener(this, info.getLaunchInfo()));
        }
        else
        {
          row.getItemView().setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public void onRecycle()
  {
    // Hidden rows are recycled too.
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext())
      ((FeaturedBannerView)iterator.next()).onRecycle();
  }

  @Override
  public void onShow()
  {
    super.onShow();
  }

  @Override
  public void onHide()
  {
    super.onHide();
  }

  @Override
  public View getItemView()
  {
    return this.container;
  }

  /**
   * Expects bound data; records the stat path, then dispatches the group's launch info, level and
   * package name.
   */
  @Override
  public void onMoreClick()
  {
    NavigationPath.appendPath(1835026);
    LaunchRouter router = LaunchRouter.getInstance();
    com.priravan.market.model.LaunchBaseInfo launchInfo = ((AppTagGroup)getData()).getLaunchInfo();
    int level = ((AppTagGroup)getData()).getLevel();
    MarketActivity activity = getHost();
    String packageName = ((AppTagGroup)getData()).getPackageName();
    router.dispatchLaunch(launchInfo, level, activity, 8, packageName);
  }
}
