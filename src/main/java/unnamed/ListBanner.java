package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Banner for an AppTagGroup: a header, then one row per item.
 */
public class ListBanner extends BaseBanner
  implements ItemHost
{
  private LinearLayout container;
  /**
   * The initializer keeps this non-null when buildItems finds no items.
   */
  private List items = new ArrayList();
  private AbsListView listView;

  public ListBanner(MarketActivity paramMarketActivity, AbsListView paramAbsListView, AppTagGroup paramAppTagGroup)
  {
    super(paramMarketActivity, paramAppTagGroup);
    this.listView = paramAbsListView;
    buildItems();
  }

  private void buildItems()
  {
    this.container = new ListBannerLayout(this, getHost());
    this.container.setOrientation(LinearLayout.VERTICAL);
    View localView = createHeader();
    this.container.addView(localView);
    if ((getData() != null) && (((AppTagGroup)getData()).getItems() != null))
    {
      int i = ((AppTagGroup)getData()).getItems().size();
      int j = Math.min(i, 2147483647);
      if ((((AppTagGroup)getData()).getItems() != null) && (i > 0))
      {
        this.items = new ArrayList();
        for (int k = 0; k < j; k++)
        {
          // Rows built here are ListBannerItemView with their own stat ids. Rows added later in
          // updateViews are plain FeaturedBannerView.
          FeaturedBannerView localFeaturedBannerView = new ListBannerItemView(this, getHost(), this.listView, ((AppTagGroup)getData()).getItem(k));
          this.container.addView(localFeaturedBannerView.getItemView());
          this.items.add(localFeaturedBannerView);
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
      int i = ((AppTagGroup)getData()).getItems().size();
      int j = this.items.size();
      // Grows when there are fewer rows than items and otherwise hides the surplus. Example: 2
      // rows and 4 items add rows for items 2 and 3.
      if ((j < i) && (j < 2147483647))
      {
        for (int k = 0; (k < i - j) && (k < 2147483647); k++)
        {
          FeaturedBannerView localFeaturedBannerView2 = new FeaturedBannerView(getHost(), this.listView, (AppListInfo)((AppTagGroup)getData()).getItems().get(j + k));
          this.container.addView(localFeaturedBannerView2.getItemView());
          this.items.add(localFeaturedBannerView2);
        }
      }
      else
      {
        for (int i1 = 0; i1 < j - i; i1++)
          ((FeaturedBannerView)this.items.get(i + i1)).getItemView().setVisibility(View.GONE);
      }
      // Relies on the step above leaving at least one row per item.
      for (int m = 0; (m < 2147483647) && (m < i); m++)
      {
        AppListInfo localAppListInfo = ((AppTagGroup)getData()).getItem(m);
        FeaturedBannerView localFeaturedBannerView = (FeaturedBannerView)this.items.get(m);
        if (localAppListInfo != null)
        {
          localFeaturedBannerView.getItemView().setVisibility(View.VISIBLE);
          localFeaturedBannerView.setTime(localAppListInfo.getUrl());
          localFeaturedBannerView.bindData(localAppListInfo);
          localFeaturedBannerView.refresh();
          localFeaturedBannerView.onShow();
          localFeaturedBannerView.getItemView().setOnClickListener(new ListItemClickListener(this, localAppListInfo.getLaunchInfo()));
        }
        else
        {
          localFeaturedBannerView.getItemView().setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public void onRecycle()
  {
    // Every row is recycled, hidden ones included.
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext())
      ((FeaturedBannerView)localIterator.next()).onRecycle();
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

  @Override
  public void onMoreClick()
  {
    // Requires bound data, because the casts are not checked for null.
    NavigationPath.appendPath(1835026);
    LaunchRouter localLaunchRouter = LaunchRouter.getInstance();
    com.priravan.market.model.LaunchBaseInfo localLaunchInfo = ((AppTagGroup)getData()).getLaunchInfo();
    int i = ((AppTagGroup)getData()).getLevel();
    MarketActivity localMarketActivity = getHost();
    String str = ((AppTagGroup)getData()).getPackageName();
    localLaunchRouter.dispatchLaunch(localLaunchInfo, i, localMarketActivity, 8, str);
  }
}
