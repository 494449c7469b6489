/*
 * Shows a ListingInfo as a banner: a header from BaseBanner followed by one ActionItemView row for
 * each launch record, plus countdowns to the listing's start and end times. The constructor builds
 * empty rows. updateViews binds records to them, adds rows for extra records and hides surplus
 * ones. startCountdownTimers compares CachedRequest.getElapsedSinceSync() with the start and end
 * times to pick a phase. CountdownListener writes each timer's text back through setTitle and
 * calls startCountdownTimers again when a timer finishes. In shouldLoad and setDrawable, the
 * listing's category is checked as an icon key before BaseBanner's own title key.
 */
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

public class ActionBanner
  extends BaseBanner
  implements ItemHost, DrawableLoadCallback
{
  private LinearLayout container;
  ItemListAdapter adapter;
  private AbsListView listView;
  /**
   * Rows in container order; index m holds the row for the listing's item m, because rows are only
   * ever appended.
   */
  private List items;
  private TextView countdownView;
  private TextView subtitleView;
  private ImageView clockView;
  /**
   * At most one of the two timers is set at a time, because cancelCountdowns runs before either is
   * created.
   */
  private BannerCountdownTimer startCountdown;
  private BannerCountdownTimer endCountdown;
  private IconContainer iconHolder;
  private boolean hasIcon;
  private final int maxItems = 2147483647;
  private boolean updating = false;
  private CountdownListener2 countdownListener = new CountdownListener(this);

  public ActionBanner(MarketActivity activity, AbsListView listView, ItemListAdapter adapter, ListingInfo listing)
  {
    super(activity, listing);
    // The list must exist before initViews, which appends a row to it for each item; listView and
    // adapter are assigned first because each row is built with them.
    this.items = new ArrayList();
    this.listView = listView;
    this.adapter = adapter;
    initViews();
  }

  @Override
  public View getItemView()
  {
    return this.container;
  }

  public void setTitle(CharSequence text)
  {
    if (this.countdownView != null)
    {
      beginUpdate();
      this.countdownView.setText(text);
      endUpdate();
    }
  }

  public void setTitleVisible(boolean visible)
  {
    if (this.countdownView != null)
    {
      beginUpdate();
      TextView textView = this.countdownView;
      // 0 and 8 are View.VISIBLE and View.GONE.
      textView.setVisibility(visible ? 0 : 8);
      endUpdate();
    }
  }

  public void setSubtitleVisible(boolean visible)
  {
    if (this.subtitleView != null)
    {
      beginUpdate();
      TextView textView = this.subtitleView;
      textView.setVisibility(visible ? 0 : 8);
      endUpdate();
    }
  }

  private void setIcon(Drawable drawable, boolean animated)
  {
    if (this.iconHolder != null)
      this.iconHolder.setIconDrawable(drawable, animated);
  }

  private void initViews()
  {
    this.container = new BannerLayout(this, getHost());
    this.container.setOrientation(LinearLayout.VERTICAL);
    View header = createHeader();
    this.container.addView(header);
    // Rows are created without data here and updateViews binds the records later; the cap equals
    // Integer.MAX_VALUE, so every item gets a row.
    if ((getData() != null) && (((ListingInfo)getData()).getItems() != null))
    {
      int count = Math.min(((ListingInfo)getData()).getItems().size(), 2147483647);
      for (int j = 0; j < count; j++)
      {
        ActionItemView row = new ActionItemView(getHost(), this.adapter, null, this.listView);
        this.container.addView(row.getItemView());
        this.items.add(row);
      }
    }
  }

  public void updateViews()
  {
    if (getData() != null)
    {
      setTitle(((ListingInfo)getData()).getTitle());
      setBannerColor(getBannerColor());
      updateBackground();
      if (((ListingInfo)getData()).getItems() != null)
      {
        int itemCount = ((ListingInfo)getData()).getItems().size();
        int rowCount = this.items.size();
        // Surplus rows are hidden rather than removed, so they can be reused if the list grows
        // again; for example 4 rows and 2 items hide rows 2 and 3.
        if (rowCount > itemCount)
        {
          for (int i = 0; i < rowCount - itemCount; i++)
            ((ActionItemView)this.items.get(itemCount + i)).getItemView().setVisibility(View.GONE);
        }
        int count = Math.min(((ListingInfo)getData()).getItems().size(), 2147483647);
        for (int m = 0; m < count; m++)
        {
          LaunchRecord record = ((ListingInfo)getData()).getItem(m);
          ActionItemView row = null;
          if (m < this.items.size())
            row = (ActionItemView)this.items.get(m);
          if (record != null)
          {
            // A row missing at this index is appended, and its position still equals m because
            // rows only grow at the end.
            if (row == null)
            {
              row = new ActionItemView(getHost(), this.adapter, null, this.listView);
              this.container.addView(row.getItemView());
              this.items.add(row);
            }
            else
            {
              row.getItemView().setVisibility(View.VISIBLE);
            }
            row.setData(record);
            row.refresh();
            row.setNameText(record.getTitle());
            // The state label depends on whether the record has ended: with 5000 elapsed, an end
            // time of 4000 picks the first string and an end time of 6000 picks the second.
            row.setStateText(getHost().getString(CachedRequest.getElapsedSinceSync() > record.getEndTime() ? R.string.action_imview : R.string.action_imjoin));
            row.onShow();
            // A new listener replaces the previous one on every bind, so a tap launches the record
            // currently shown.
            row.getItemView().setOnClickListener(new BannerItemClickListener(this, record.getBaseInfo()));
          }
          else if (row != null)
          {
            row.getItemView().setVisibility(View.GONE);
          }
        }
      }
    }
  }

  /**
   * Expects bound data. For example, with start 10000, end 70000 and 4000 elapsed, the first
   * branch counts down 6000 ms in one-second ticks; when that timer finishes, CountdownListener
   * calls this again and the second branch counts down to 70000.
   */
  final void startCountdownTimers()
  {
    if (((ListingInfo)getData()).getStartTime() > CachedRequest.getElapsedSinceSync())
    {
      cancelCountdowns();
      this.clockView.setBackgroundDrawable(getHost().getResDrawable(R.drawable.ic_time_clock_not_arrival));
      long untilStart = ((ListingInfo)getData()).getStartTime() - CachedRequest.getElapsedSinceSync();
      this.startCountdown = new BannerCountdownTimer(getHost(), this.countdownListener, -1, untilStart, 1000L, R.string.banner_action_begin);
      // refreshText shows the remaining time at once instead of waiting for the first tick.
      this.startCountdown.refreshText(untilStart);
      this.startCountdown.start();
      setTitleVisible(true);
      setSubtitleVisible(false);
    }
    else if (((ListingInfo)getData()).getEndTime() > CachedRequest.getElapsedSinceSync())
    {
      cancelCountdowns();
      this.clockView.setBackgroundDrawable(getHost().getResDrawable(R.drawable.ic_time_clock_not_over));
      long untilEnd = ((ListingInfo)getData()).getEndTime() - CachedRequest.getElapsedSinceSync();
      this.endCountdown = new BannerCountdownTimer(getHost(), this.countdownListener, 1, untilEnd, 1000L, R.string.banner_action_end);
      this.endCountdown.refreshText(untilEnd);
      this.endCountdown.start();
      setTitleVisible(true);
      setSubtitleVisible(false);
      // Entering the running phase also notifies the adapter so the host list redraws its rows.
      if (this.adapter != null)
        this.adapter.notifyDataSetChanged();
    }
    else
    {
      // Only a strictly later elapsed time ends the listing; when elapsed equals the end time
      // exactly, no branch runs and any timer is left as it was.
      long elapsed = CachedRequest.getElapsedSinceSync();
      long endTime = ((ListingInfo)getData()).getEndTime();
      if (elapsed > endTime)
      {
        cancelCountdowns();
        this.clockView.setBackgroundDrawable(getHost().getResDrawable(R.drawable.ic_time_clock_act_over));
        setTitleVisible(false);
        setSubtitleVisible(true);
      }
    }
  }

  /**
   * Fields are nulled after cancelling, so a repeat call finds nothing to cancel and later timers
   * are always created fresh.
   */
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

  @Override
  public void onMoreClick()
  {
    // Expects bound data; records the stat path, then hands the listing's launch info, level and
    // package name to LaunchRouter with the host activity.
    NavigationPath.appendPath(1835010);
    LaunchRouter router = LaunchRouter.getInstance();
    com.priravan.market.model.LaunchBaseInfo launchInfo = ((ListingInfo)getData()).getLaunchInfo();
    int level = ((ListingInfo)getData()).getLevel();
    MarketActivity activity = getHost();
    String packageName = ((ListingInfo)getData()).getPackageName();
    router.dispatchLaunch(launchInfo, level, activity, 8, packageName);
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

  /**
   * Null with no data, otherwise the listing's category, used as a second icon key beside
   * BaseBanner's title key.
   */
  private Object getIconKey()
  {
    return getData() == null ? null : ((ListingInfo)getData()).getCategory();
  }

  @Override
  public void onHide()
  {
    super.onHide();
  }

  /**
   * Returns null without touching the cache when canShowIcon is false. A cache hit sets hasIcon,
   * which setDrawable reads later; onIconLoaded is called even on a miss, where BaseBanner ignores
   * the null drawable.
   */
  @Override
  public Drawable loadDrawable(Object cacheKey)
  {
    Drawable drawable;
    if (!canShowIcon())
    {
      drawable = null;
    }
    else
    {
      drawable = DrawableCache.getFromTertiary(cacheKey);
      if ((drawable != null) && (!this.hasIcon))
        this.hasIcon = true;
      onIconLoaded(cacheKey, drawable);
    }
    return drawable;
  }

  /**
   * The key's hashCode, as a decimal string, names the icon in ImageLoader's cache; on a miss the
   * key itself is cast to String as the download source, so non-null keys reaching this must be
   * Strings.
   */
  @Override
  public Drawable getPlaceholder(Object cacheKey)
  {
    Drawable drawable;
    if (cacheKey == null)
    {
      drawable = null;
    }
    else
    {
      String hashKey = String.valueOf(cacheKey.hashCode());
      drawable = ImageLoader.getCachedIcon(getHost(), hashKey, false);
      if (drawable == null)
        drawable = ImageLoader.downloadIcon(getHost(), hashKey, (String)cacheKey, false);
    }
    return drawable;
  }

  /**
   * cacheKey must be non-null because equals is called on it; a category match defers to
   * canShowIcon, and any other key is judged by BaseBanner against the title key.
   */
  @Override
  public boolean shouldLoad(Object cacheKey)
  {
    return cacheKey.equals(getIconKey()) ? canShowIcon() : super.shouldLoad(cacheKey);
  }

  /**
   * On a category match the icon is cached and queued, and the second argument is true only when
   * loadDrawable found nothing since the last call. hasIcon is then cleared for the next load, and
   * BaseBanner repeats the check with its title key.
   */
  @Override
  public void setDrawable(Object cacheKey, Drawable drawable)
  {
    if (cacheKey.equals(getIconKey()))
    {
      DrawableCache.putInTertiary(cacheKey, drawable);
      DrawableCache.addToTertiaryQueue(drawable);
      setIcon(drawable, !this.hasIcon);
    }
    this.hasIcon = false;
    super.setDrawable(cacheKey, drawable);
  }
}
