package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner for a ListingInfo: a header row, then one ActionItemView row per item, plus a clock and
 * countdown that follow the listing's start and end times.
 */
public class ActionBanner
  extends BaseBanner
  implements ItemHost, DrawableLoadCallback
{
  private LinearLayout container;
  ItemListAdapter adapter;
  private AbsListView listView;
  private List items;
  private TextView countdownView;
  private TextView subtitleView;
  private ImageView clockView;
  private BannerCountdownTimer startCountdown;
  private BannerCountdownTimer endCountdown;
  private IconContainer iconHolder;
  private boolean hasIcon;
  private final int maxItems = 2147483647;
  private boolean updating = false;
  private CountdownListener2 countdownListener = new CountdownListener(this);

  public ActionBanner(MarketActivity paramMarketActivity, AbsListView paramAbsListView, ItemListAdapter paramItemListAdapter, ListingInfo paramListingInfo)
  {
    super(paramMarketActivity, paramListingInfo);
    // Must exist before initViews, which appends one row per item to it.
    this.items = new ArrayList();
    this.listView = paramAbsListView;
    this.adapter = paramItemListAdapter;
    initViews();
  }

  @Override
  public View getItemView()
  {
    return this.container;
  }

  public void setTitle(CharSequence paramCharSequence)
  {
    if (this.countdownView != null)
    {
      beginUpdate();
      this.countdownView.setText(paramCharSequence);
      endUpdate();
    }
  }

  public void setTitleVisible(boolean paramBoolean)
  {
    if (this.countdownView != null)
    {
      beginUpdate();
      TextView localTextView = this.countdownView;
      localTextView.setVisibility(paramBoolean ? 0 : 8);
      endUpdate();
    }
  }

  public void setSubtitleVisible(boolean paramBoolean)
  {
    if (this.subtitleView != null)
    {
      beginUpdate();
      TextView localTextView = this.subtitleView;
      localTextView.setVisibility(paramBoolean ? 0 : 8);
      endUpdate();
    }
  }

  private void setIcon(Drawable paramDrawable, boolean paramBoolean)
  {
    if (this.iconHolder != null)
      this.iconHolder.setIconDrawable(paramDrawable, paramBoolean);
  }

  private void initViews()
  {
    this.container = new BannerLayout(this, getHost());
    this.container.setOrientation(LinearLayout.VERTICAL);
    View localView = createHeader();
    this.container.addView(localView);
    // Without data or items only the header is built, and updateViews adds rows later.
    if ((getData() != null) && (((ListingInfo)getData()).getItems() != null))
    {
      // The cap is Integer.MAX_VALUE, so every item gets a row.
      int i = Math.min(((ListingInfo)getData()).getItems().size(), 2147483647);
      for (int j = 0; j < i; j++)
      {
        ActionItemView localActionItemView = new ActionItemView(getHost(), this.adapter, null, this.listView);
        this.container.addView(localActionItemView.getItemView());
        this.items.add(localActionItemView);
      }
    }
  }

  /**
   * Rows are reused by index. Surplus rows are set GONE, missing rows are created, and a null item
   * hides its row.
   */
  public void updateViews()
  {
    if (getData() != null)
    {
      setTitle(((ListingInfo)getData()).getTitle());
      setBannerColor(getBannerColor());
      updateBackground();
      if (((ListingInfo)getData()).getItems() != null)
      {
        int i = ((ListingInfo)getData()).getItems().size();
        int j = this.items.size();
        // Example: 5 rows and 3 items hide rows 3 and 4.
        if (j > i)
        {
          for (int i4 = 0; i4 < j - i; i4++)
            ((ActionItemView)this.items.get(i + i4)).getItemView().setVisibility(View.GONE);
        }
        int k = Math.min(((ListingInfo)getData()).getItems().size(), 2147483647);
        for (int m = 0; m < k; m++)
        {
          LaunchRecord localLaunchRecord = ((ListingInfo)getData()).getItem(m);
          ActionItemView localActionItemView = null;
          if (m < this.items.size())
            localActionItemView = (ActionItemView)this.items.get(m);
          if (localLaunchRecord != null)
          {
            if (localActionItemView == null)
            {
              localActionItemView = new ActionItemView(getHost(), this.adapter, null, this.listView);
              this.container.addView(localActionItemView.getItemView());
              this.items.add(localActionItemView);
            }
            else
            {
              localActionItemView.getItemView().setVisibility(View.VISIBLE);
            }
            localActionItemView.setData(localLaunchRecord);
            localActionItemView.refresh();
            localActionItemView.setNameText(localLaunchRecord.getTitle());
            // Once the synced elapsed time passes the record's end time the label is
            // action_imview; before that it is action_imjoin.
            localActionItemView.setStateText(getHost().getString(CachedRequest.getElapsedSinceSync() > localLaunchRecord.getEndTime() ? R.string.action_imview : R.string.action_imjoin));
            localActionItemView.onShow();
            // A new listener is attached on every update and replaces the previous one.
            localActionItemView.getItemView().setOnClickListener(new BannerItemClickListener(this, localLaunchRecord.getBaseInfo()));
          }
          else if (localActionItemView != null)
          {
            localActionItemView.getItemView().setVisibility(View.GONE);
          }
        }
      }
    }
  }

  /**
   * Picks the phase from the synced clock. Before the start time it counts down to the start, and
   * before the end time it counts down to the end. After the end it stops the timers, hides the
   * countdown and shows the subtitle. An elapsed time exactly equal to the end time changes
   * nothing.
   */
  final void startCountdownTimers()
  {
    if (((ListingInfo)getData()).getStartTime() > CachedRequest.getElapsedSinceSync())
    {
      // Each phase cancels both timers first, so at most one timer runs.
      cancelCountdowns();
      this.clockView.setBackgroundDrawable(getHost().getResDrawable(R.drawable.ic_time_clock_not_arrival));
      // Example: a start of 90000 at elapsed 30000 gives 60000 ms, ticking every 1000 ms.
      long l3 = ((ListingInfo)getData()).getStartTime() - CachedRequest.getElapsedSinceSync();
      this.startCountdown = new BannerCountdownTimer(getHost(), this.countdownListener, -1, l3, 1000L, R.string.banner_action_begin);
      this.startCountdown.refreshText(l3);
      this.startCountdown.start();
      setTitleVisible(true);
      setSubtitleVisible(false);
    }
    else if (((ListingInfo)getData()).getEndTime() > CachedRequest.getElapsedSinceSync())
    {
      cancelCountdowns();
      this.clockView.setBackgroundDrawable(getHost().getResDrawable(R.drawable.ic_time_clock_not_over));
      long l2 = ((ListingInfo)getData()).getEndTime() - CachedRequest.getElapsedSinceSync();
      this.endCountdown = new BannerCountdownTimer(getHost(), this.countdownListener, 1, l2, 1000L, R.string.banner_action_end);
      this.endCountdown.refreshText(l2);
      this.endCountdown.start();
      setTitleVisible(true);
      setSubtitleVisible(false);
      // The list adapter is refreshed on entering the end phase.
      if (this.adapter != null)
        this.adapter.notifyDataSetChanged();
    }
    else
    {
      long l1 = CachedRequest.getElapsedSinceSync();
      long l4 = ((ListingInfo)getData()).getEndTime();
      if (l1 > l4)
      {
        cancelCountdowns();
        this.clockView.setBackgroundDrawable(getHost().getResDrawable(R.drawable.ic_time_clock_act_over));
        setTitleVisible(false);
        setSubtitleVisible(true);
      }
    }
  }

  private void cancelCountdowns()
  {
    if (this.startCountdown != null)
    {
      this.startCountdown.cancel();
      this.startCountdown = null;
    }
    if (this.endCountdown != null)
    {
      this.endCountdown.cancel();
      this.endCountdown = null;
    }
  }

  /**
   * Requires bound data, because the casts are not checked for null.
   */
  @Override
  public void onMoreClick()
  {
    NavigationPath.appendPath(1835010);
    LaunchRouter localLaunchRouter = LaunchRouter.getInstance();
    com.priravan.market.model.LaunchBaseInfo localLaunchInfo = ((ListingInfo)getData()).getLaunchInfo();
    int i = ((ListingInfo)getData()).getLevel();
    MarketActivity localMarketActivity = getHost();
    String str = ((ListingInfo)getData()).getPackageName();
    localLaunchRouter.dispatchLaunch(localLaunchInfo, i, localMarketActivity, 8, str);
  }

  public void beginUpdate()
  {
    this.updating = true;
  }

  public void endUpdate()
  {
    this.updating = false;
  }

  @Override
  public void onShow()
  {
    super.onShow();
  }

  private Object getIconKey()
  {
    // The icon key is the listing's category, or null when there is no data.
    return getData() == null ? null : ((ListingInfo)getData()).getCategory();
  }

  @Override
  public void onHide()
  {
    super.onHide();
  }

  @Override
  public Drawable loadDrawable(Object paramObject)
  {
    Drawable localDrawable;
    // When icons are off, the cache is not read and no load is reported.
    if (!canShowIcon())
    {
      localDrawable = null;
    }
    else
    {
      localDrawable = DrawableCache.getFromTertiary(paramObject);
      // Marks a cache hit; setDrawable reads this flag and then clears it.
      if ((localDrawable != null) && (!this.hasIcon))
        this.hasIcon = true;
      onIconLoaded(paramObject, localDrawable);
    }
    return localDrawable;
  }

  @Override
  public Drawable getPlaceholder(Object paramObject)
  {
    Drawable localDrawable;
    if (paramObject == null)
    {
      localDrawable = null;
    }
    else
    {
      // Placeholder icons are keyed by the decimal hash code, so key "abc" becomes "96354". The
      // key itself is cast to String as the download source, so keys must be strings.
      String str = String.valueOf(paramObject.hashCode());
      localDrawable = ImageLoader.getCachedIcon(getHost(), str, false);
      if (localDrawable == null)
        localDrawable = ImageLoader.downloadIcon(getHost(), str, (String)paramObject, false);
    }
    return localDrawable;
  }

  @Override
  public boolean shouldLoad(Object paramObject)
  {
    // The key must be non-null, because equals is called on it.
    return paramObject.equals(getIconKey()) ? canShowIcon() : super.shouldLoad(paramObject);
  }

  @Override
  public void setDrawable(Object paramObject, Drawable paramDrawable)
  {
    if (paramObject.equals(getIconKey()))
    {
      DrawableCache.putInTertiary(paramObject, paramDrawable);
      DrawableCache.addToTertiaryQueue(paramDrawable);
      // A cache hit (hasIcon true) passes false; a fresh load passes true.
      setIcon(paramDrawable, !this.hasIcon);
    }
    // Cleared for every key; the base class then applies its own key check.
    this.hasIcon = false;
    super.setDrawable(paramObject, paramDrawable);
  }
}
