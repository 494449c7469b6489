/*
 * Shows one app banner in a list: a full-width image, a close button, a title, a size text and a
 * bottom-right option area where an action button and a download progress bar share one spot. For
 * items whose getVersionCode() is 1, updateActionState turns the download state and installed
 * version into a state key. applyState restyles the buttons when that key or the theme changes,
 * and updateState sets the button text and progress for the key. onClick reads the same key to
 * choose a download action. The icon loads through ImageLoader, keyed by package name. View
 * changes are wrapped in lockLayout/unlockLayout so that BannerLayout2 can skip relayout.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;
import android.util.TypedValue;
import android.view.Gravity;

public class BannerItem extends BaseBanner
  implements View.OnClickListener, ItemHost, DrawableLoadCallback
{
  private TextView title;// 标题view
  private TextView actionButton;
  private TextView sizeView;// 大小view
  private IconContainer bannerImage;
  private RelativeLayout container;
  private DownloadProgressBar progressButton;// 进度条
  private View optionView;// 功能view
  /**
   * Key from the previous updateState call; case 1 skips the progress animation when this was 8.
   */
  private int lastState = -1;
  /**
   * Read by BannerLayout2: after its first layout, requestLayout is dropped while this is true.
   */
  boolean locked = false;
  private AbsListView listView;// 列表view
  /**
   * Measured list width in pixels; the image and container sizes are derived from it.
   */
  private int bannerWidth = 0;
  private ImageLoader imageLoader4;
  private AppManager appManager;
  private DownloadManager2 downloadManager;
  /**
   * Current action key chosen by updateActionState; -1 means none and forces the next applyState
   * to treat its key as changed.
   */
  protected int state;
  /**
   * True while the state is refreshed from the constructor or bindItem, so that progress is set
   * without animation.
   */
  private boolean updatingState;
  /**
   * Set when loadDrawable hits the cache; setDrawable then shows the icon without animation and
   * clears the flag.
   */
  private boolean imageLoaded;
  /**
   * Key of the icon load in flight, the package name from getPackageName4; onShow and onHide
   * cancel loads by it.
   */
  private Object imageCache;
  /**
   * Theme name from AppManager.getThemeName at the last restyle; a different name makes applyState
   * and bindItem restyle the buttons.
   */
  private String lastPackage;
  private ImageView bannerColser;

  @Override
  public void setData(Object data) {
    // Routes every data change through bindItem, so the state and sizes refresh too.
    bindItem((InstalledAppItem)data);
  }

  public BannerItem(MarketActivity marketActivity, AbsListView listView,
                    InstalledAppItem appItem) {
    super(marketActivity, appItem);

    this.listView = listView;
    // getMeasuredWidth is 0 before the list is measured, which gives a zero-height image until a
    // later bind measures again.
    this.bannerWidth = this.listView.getMeasuredWidth();

    this.imageLoader4 = ImageLoader.getInstance(marketActivity);
    this.appManager = AppManager.getInstance(marketActivity);
    this.downloadManager = DownloadManager2.getInstance(marketActivity);

    // buildViews needs listView and bannerWidth, so it runs after both are set.
    buildViews(marketActivity);

    // A state of -1 makes applyState see a changed key and write the button text; updatingState
    // keeps this first pass from animating progress.
    if (((InstalledAppItem)this.getData()).getVersionCode() == 1) {
      this.state = -1;
      this.updatingState = true;

      onRecycle();
      this.updatingState = false;
    }
  }

  @Override
  public View getItemView()
  {
    return this.container;
  }

  public int getCurrentKey()
  {
    return this.state;
  }

  public int getPathId(int paramInt)
  {
    // Always 0, so every appendPath call in this class passes 0.
    return 0;
  }

  private DownloadManager2 getDownloadManager()
  {
    return this.downloadManager;
  }

  public void lockLayout()
  {
    this.locked = true;
  }

  public void unlockLayout()
  {
    this.locked = false;
  }

  public void setTitle5(String text)
  {
    if (this.title != null) {
      // Locks around the text change so that, once laid out, the container does not relayout
      // because of it.
      lockLayout();
      this.title.setText(text);
      unlockLayout();
    }
  }

  public void setIcon(Drawable icon, boolean animate)
  {
    if (this.bannerImage != null)
      this.bannerImage.setIconDrawable(icon, animate);
  }

  public void resetBanner()
  {
    setActionText(this.getActivity().getThemeString(R.string.banner_action));
    setSizeVisible(false);

    this.state = -1;
  }

  public void setActionText(CharSequence text)
  {
    // Empty text leaves the button unchanged, but the progress bar is hidden in every case, so the
    // button and the bar take turns in the shared spot.
    if ((this.actionButton != null) && (!TextUtils.isEmpty(text))) {
      lockLayout();
      this.actionButton.setText(text);
      this.actionButton.setTextColor(this.getActivity().getThemeColorStateList(R.color.featured_btn_txt));
      this.actionButton.setVisibility(View.VISIBLE);
      unlockLayout();
    }

    setProgressVisible(false);
  }

  private void setProgressVisible(boolean visible)
  {
    if (this.progressButton != null) {
      lockLayout();
      DownloadProgressBar progressBar = this.progressButton;
      // 4 and 0 are View.INVISIBLE and View.VISIBLE; INVISIBLE keeps the bar's space in the
      // layout.
      int i = 4;
      if (visible)
        i = 0;
      progressBar.setVisibility(i);
      unlockLayout();
    }
  }

  public void setProgress(float ratio)
  {
    if (this.progressButton != null)
      if (ratio >= 0.0F) {
        lockLayout();
        this.progressButton.setProgress(ratio);
        this.progressButton.setVisibility(View.VISIBLE);
        unlockLayout();
      } else {
        this.progressButton.setProgressShown(false);
      }
  }

  public void setProgressCount(int count, boolean animate)
  {
    if (this.progressButton != null) {
      lockLayout();
      // A count of 0 or less keeps the previous progress, yet the action button is still hidden
      // below.
      if (count > 0) {
        this.progressButton.setProgress(count, animate);
        this.progressButton.setVisibility(View.VISIBLE);
      }
      unlockLayout();
    }
    setActionVisible(false);
  }

  private void setActionVisible(boolean visible)
  {
    if (this.actionButton != null) {
      lockLayout();
      TextView button = this.actionButton;
      int i = 4;
      if (visible)
        i = 0;
      button.setVisibility(i);
      unlockLayout();
    }
  }

  public void setOptionEnabled(boolean enabled)
  {
    if (this.optionView != null)
      this.optionView.setEnabled(enabled);
  }

  public void setSizeVisible(boolean visible)
  {
    if (this.sizeView != null) {
      TextView textView = this.sizeView;
      int i = 4;
      if (visible)
        i = 0;
      textView.setVisibility(i);
    }
  }

  public void setSizeText(CharSequence text)
  {
    if (this.sizeView != null) {
      // A size string ending in RichTxtView.DELTA_SUFFIX gets the delta color; the text is trimmed
      // before display.
      if (text.toString().endsWith(RichTxtView.DELTA_SUFFIX))
        this.sizeView.setTextColor(this.getActivity().getThemeColor(R.color.item_delta_text));
      else
        this.sizeView.setTextColor(this.getActivity().getThemeColor(R.color.banner_single_size));
      this.sizeView.setText(text.toString().trim());
      setSizeVisible(true);
    }
  }

  private void buildViews(MarketActivity marketActivity)
  {
    // The container is a BannerLayout2 so that the lock flag takes effect; it must exist before
    // updateBannerSize, which returns early without it.
    this.container = new BannerLayout2(this, marketActivity);
    this.container.setBackgroundDrawable(DrawableUtils.newDrawable(getActivity().getThemeDrawable(R.drawable.bg_list_banner)));
    this.bannerImage = new IconContainer(marketActivity);
    updateBannerSize();
    container.addView(this.bannerImage);

    //设置关闭banner监听
    bannerColser=new ImageView(marketActivity);
    bannerColser.setBackgroundDrawable(marketActivity.getThemeDrawable(R.drawable.banner_close));
    RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    int top = marketActivity.getThemeDimensionPixel(R.dimen.banner_close_padding_top);
    int right = marketActivity.getThemeDimensionPixel(R.dimen.banner_close_padding_right);
    bannerColser.setPadding(0, top, right, 0);
    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    container.addView(bannerColser,layoutParams2);
    // A close click goes to BannerCloseListener, which asks the listener to remove this banner's
    // data.
    bannerColser.setOnClickListener(new BannerCloseListener(this));

    title=new TextView(marketActivity);
    // The id lets the size view be placed RIGHT_OF the title.
    title.setId(R.id.banner_single_title);
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getActivity().getDimensionPixel(R.dimen.banner_app_txt_title));
    title.setTextColor(marketActivity.getThemeColor(R.color.banner_title));
    title.setSingleLine();
    title.setEllipsize(TextUtils.TruncateAt.END);
    title.setMaxWidth(this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_title_max_width));
    RelativeLayout.LayoutParams layoutParams1= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//banner title layout
    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    layoutParams1.leftMargin = this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_opt_padding);
    layoutParams1.bottomMargin = this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_titile_margin);
    container.addView(title,layoutParams1);

    TextView sizeView = new TextView(marketActivity);
    this.sizeView = sizeView;
    this.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getActivity().getDimensionPixel(R.dimen.banner_app_txt_title));// banner textsize
    this.sizeView.setTextColor(marketActivity.getThemeColor(R.color.banner_single_size));// 字体颜色
    this.sizeView.setSingleLine();
    this.sizeView.setGravity(Gravity.CENTER);

    RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    sizeParams.addRule(RelativeLayout.RIGHT_OF, title.getId());
    sizeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    sizeParams.leftMargin = this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_opt_padding);
    sizeParams.bottomMargin = this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_size_margin);

    container.addView(sizeView, sizeParams);
    View optionArea = createOptionView();
    this.optionView = optionArea;
    // Added last, so it draws above earlier children in the bottom-right corner.
    container.addView(optionArea);
  }

  public View createOptionView()
  {
    RelativeLayout optionLayout = new RelativeLayout(this.getContext());
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getActivity().getThemeDimensionPixel(R.dimen.list_option_width), getActivity().getThemeDimensionPixel(R.dimen.half_row_list_op_height));
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    optionLayout.setLayoutParams(layoutParams);
    int i = getActivity().getThemeDimensionPixel(R.dimen.banner_single_opt_padding);
    optionLayout.setPadding(0, i, i, getActivity().getThemeDimensionPixel(R.dimen.banner_single_opt_padding_bottom));

    TextView actionButton = new TextView(getContext());
    this.actionButton = actionButton;
    actionButton.setGravity(Gravity.CENTER);
    actionButton.setBackgroundDrawable(getActivity().getThemeDrawable(R.drawable.feautred_btn));
    actionButton.setTextColor(getActivity().getThemeColorStateList(R.color.featured_btn_txt));
    actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixel(R.dimen.list_item_info_text_size));

    // The action button ignores the option area's pressed state, while the progress bar below
    // takes its drawable state from the option area.
    actionButton.setDuplicateParentStateEnabled(false);
    RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(getActivity().getThemeDimensionPixel(R.dimen.list_option_width), getActivity().getThemeDimensionPixel(R.dimen.banner_option_height));
    actionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    optionLayout.addView(actionButton, actionParams);

    DownloadProgressBar progressBar = new DownloadProgressBar(getActivity());
    // The field is assigned before resetProgress, which acts on this.progressButton.
    this.progressButton = progressBar;
    progressBar.setBackgroundDrawable(getActivity().getThemeDrawable(R.drawable.feautred_btn));
    progressBar.setTextColor(getActivity().getThemeColorStateList(R.color.featured_btn_txt));
    resetProgress();
    progressBar.setTextSize(getActivity().getThemeDimensionPixel(R.dimen.half_row_list_progress_text_size));

    progressBar.setDuplicateParentStateEnabled(true);
    RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(getActivity().getThemeDimensionPixel(R.dimen.list_option_width), getActivity().getThemeDimensionPixel(R.dimen.banner_option_height));
    progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    optionLayout.addView(progressBar, progressParams);
    // Clicks land on the option layout itself, which is the optionView that onClick compares
    // against.
    optionLayout.setOnClickListener(this);
    return optionLayout;
  }

  @Override
  public void onShow()
  {
    // Cancels the load for the previous key first, so a reused banner does not receive an icon
    // meant for another package.
    this.imageLoader4.cancelLoad(this.imageCache, this);

    setIcon(null, false);
    this.imageLoaded = false;
    // Null when there is no data.
    this.imageCache = getCurrentData();
    this.imageLoader4.loadInto(this.imageCache, this);
  }

  private Object getCurrentData()
  {
    return getData() == null ? null : ((InstalledAppItem)getData()).getPackageName4();
  }

  @Override
  public void onHide()
  {
    this.imageLoader4.cancelLoad(this.imageCache, this);
  }

  @Override
  public Drawable getPlaceholder(Object url)
  {
    // The cache key is the url's hash code as a string; the banner image type applies only when
    // url is the current key, and the default icon type otherwise.
    String cacheKey = String.valueOf(url.hashCode());
    Drawable drawable = ImageLoader.getCachedIconOfType(this.getActivity(), cacheKey, false,
        url.equals(getCurrentData()) ? ImageLoadType.ICON_BANNER_SINGLE_IMAGELOAD : ImageLoadType.ICON_DEFAULT_IMAGELOAD);
    if (drawable == null) {
        // On a cache miss the icon is fetched, with url cast to String.
        drawable = ImageLoader.downloadIconOfType(this.getActivity(), cacheKey, (String) url, false,
            url.equals(getCurrentData()) ? ImageLoadType.ICON_BANNER_SINGLE_IMAGELOAD : ImageLoadType.ICON_DEFAULT_IMAGELOAD);
    }
    return drawable;
  }

  @Override
  public boolean shouldLoad(Object url)
  {
    // Loads only for the current key, and only when canShowIcon allows it.
    return url.equals(getCurrentData()) ? canShowIcon() : false;
  }

  @Override
  public void setDrawable(Object url, Drawable drawable)
  {
    // Drawables for an older key are dropped; the current one is stored in the tertiary cache and
    // animates only when it did not come from a cache hit.
    if (url.equals(getCurrentData())) {
      DrawableCache.putInTertiary(url, drawable);
      DrawableCache.addToTertiaryQueue(drawable);
      Drawable icon = drawable;

      setIcon(icon, !this.imageLoaded);
    }

    // Cleared in every case, so the next load animates unless loadDrawable marks another hit.
    this.imageLoaded = false;
  }

  @Override
  public Drawable loadDrawable(Object url)
  {
    Drawable drawable = null;
    if (!canShowIcon())
      return drawable;
    drawable = DrawableCache.getFromTertiary(url);
    if (drawable != null && !this.imageLoaded)
      this.imageLoaded = true;
    return drawable;
  }

  @Override
  public void onClick(View view)
  {
    // Only clicks on the option area with data act. getVersionCode 2 launches the item's launch
    // info with type 1; 1 runs the action for the current key.
    if ((view == this.optionView) && (getData() != null))
      if (((InstalledAppItem)getData()).getVersionCode() == 2)
      {
        NavigationPath.appendPath(getPathId(4));

        LaunchRouter.getInstance().dispatchLaunch(((InstalledAppItem)getData()).getLaunchInfo(), ((InstalledAppItem)getData()).getLevel(), this.getActivity(), 1, ((InstalledAppItem)getData()).getPackageName());
      }
      else if (((InstalledAppItem)getData()).getVersionCode() == 1) {
        AppInfo appInfo = ((InstalledAppItem)getData()).getAppInfo();
        long j = appInfo.getAid();
        // Keys come from updateActionState. Keys 3 and 10 (installing, checking) and -1 have no
        // case, so those clicks do nothing. Keys 0 and 5 run the same download, because getPathId
        // returns 0 for both.
        switch (getCurrentKey()) {
        case 0:
          NavigationPath.appendPath(getPathId(1));
          appInfo.setSrcPosition(getIndex());
          getDownloadManager().downloadApp(getActivity(), appInfo);
          break;
        case 1:
          getDownloadManager().retryById(j);
          break;
        case 2:
          getDownloadManager().updateDownloadAndNotify(j, false, false);
          break;
        case 4:
          getActivity().startActivityForBackupLauncher(appInfo.getPackageName(), appInfo.getAid());
          break;
        case 5:
          NavigationPath.appendPath(getPathId(2));
          appInfo.setSrcPosition(getIndex());
          getDownloadManager().downloadApp(getActivity(), appInfo);
          break;
        case 6:
          getDownloadManager().finishById(j);
          break;
        case 7:
          getDownloadManager().retryById(j);
          break;
        case 8:
          NavigationPath.appendPath(getPathId(3));
          appInfo.setSrcPosition(getIndex());
          getDownloadManager().restartDownload(getActivity(), j);
          break;
        case 9:
          getDownloadManager().deleteDownloadFile(j);
          break;
        default:
          break;
        }
      }
  }

  @Override
  public void onRecycle()
  {
    updateActionState(null);
  }

  public void updateActionState(Integer downloadState)
  {
    // Returns without change when the item has no AppInfo.
    AppInfo appInfo = ((InstalledAppItem)getData()).getAppInfo();
    if (appInfo != null) {
      long aid = appInfo.getAid();
      String packageName = appInfo.getPackageName();
      int versionCode = appInfo.getVersionCode();
      if (downloadState == null) {
        // When no state is passed, it is read from the download manager; a null result leads to
        // the install-based branch below.
        downloadState = this.downloadManager.getDownloadState(aid);
      }

      // A null result means AppManager reports the package as not installed.
      Integer installedVersion = this.appManager.getVersionCode(packageName);
      // Download states map as follows. 1 goes to key 1 and 3 to key 6, both with progress. 2 goes
      // to 7. 5 goes to 3 when the download is ready, else to 2. 4 or 10 goes to 8, or to 4 when
      // the installed version is at least the offered one and it is not historical. 8 goes to 9.
      boolean installed = installedVersion != null;
      // With no download state: not installed gives 0. An installed version 3 below an offered 5
      // gives 5, or 0 for a historical version. An installed version at or above the offered one
      // gives 4, or 0 for a historical version.
      if (downloadState == null)
        if (installed)
          if (installedVersion.intValue() < versionCode)
          	if (appInfo.isHistoricalVersion())
          		setStateWithoutProgress(0, true);
          	else
          		setStateWithoutProgress(5, true);
          else
        	  if (appInfo.isHistoricalVersion())
            	  setStateWithoutProgress(0, true);
              	else
            	  setStateWithoutProgress(4, true);
        else
          setStateWithoutProgress(0, true);
      else if (downloadState.intValue() == 1)
        applyState(1, this.downloadManager.getDownloadProgress(aid), true);
      else if (downloadState.intValue() ==3)
        applyState(6, this.downloadManager.getDownloadProgress(aid), true);
      else if (downloadState.intValue() == 2)
    	  setStateWithoutProgress(7, true);
      else if (downloadState.intValue() == 5)
        if (this.downloadManager.isDownloadReady(aid))
          setStateWithoutProgress(3, true);
        else
          setStateWithoutProgress(2, true);
      else if ((downloadState.intValue() == 4) || (downloadState.intValue() ==10))
        if (installed)
          if (installedVersion.intValue() < versionCode)
            setStateWithoutProgress(8, true);
          else
          	if(appInfo.isHistoricalVersion())
          		setStateWithoutProgress(8, true);
          	else
          		setStateWithoutProgress(4, true);
        else
          setStateWithoutProgress(8, true);
      else if (downloadState.intValue() == 8)
        setStateWithoutProgress(9, true);
      else if (downloadState.intValue() == 9) {
    	  // Key 10 for state 9; any download state not listed leaves the key unchanged.
    	  setStateWithoutProgress(10, true);
      }
    }
  }

  protected void updateState(int newState, boolean changed, float ratio)
  {
    // Keys 0, 1 and 6 update the view on every call; the others do so only when changed is true.
    // An unknown key resets state to -1 and returns before lastState is updated.
    switch (newState) {
    default:
      this.state = -1;
      Logger.e("Undefined state " + newState);
      return;
    case 9:
      if (changed) {
        setActionText(getResources2().getString(R.string.wait_to_check));
        actionButton.setEnabled(true);
      }
      break;
    case 10:
    	if (changed){
    		setActionText(getResources2().getString(R.string.checking));
    		actionButton.setEnabled(false);
    	}
    	break;
    case 0:
      setActionText(getResources2().getString(R.string.download));
      actionButton.setEnabled(true);
      break;
    case 1:
      setProgress(DownloadManager2.getInstance(getActivity()).getDownloadRatio(((InstalledAppItem)getData()).getAppInfo().getAid()));
      // The percent comes from the passed ratio: 0.42 gives 42. Animation is skipped while
      // updatingState is set, or when the previous key was 8.
      setProgressCount((int)(100.0F * ratio), (!this.updatingState) && (this.lastState != 8));
      actionButton.setEnabled(true);
      break;
    case 6:
      setProgress(DownloadManager2.getInstance(getActivity()).getDownloadRatio(((InstalledAppItem)getData()).getAppInfo().getAid()));
      // setProgressCount hides the action button, then setActionText shows it with the resume text
      // and hides the bar, so key 6 ends with the button visible and the bar invisible.
      setProgressCount((int)(100.0F * ratio), false);
      if (progressButton != null) {
        setActionText(getResources2().getString(R.string.resume));
      }
      actionButton.setEnabled(true);
      break;
    case 8:
      if (changed) {
        // Clears progress left over from the failed download before showing retry.
        resetProgress();
        setActionText(getResources2().getString(R.string.retry));
        actionButton.setEnabled(true);
      }
      break;
    case 7:
      if (changed) {
        setActionText(getResources2().getString(R.string.feature_waiting));
        actionButton.setEnabled(true);
      }
      actionButton.setEnabled(true);
      break;
    case 5:
      if (changed) {
        setActionText(getResources2().getString(R.string.update));
        actionButton.setEnabled(true);
      }
      break;
    case 4:
      if (changed) {
        setActionText(getResources2().getString(R.string.open));
        actionButton.setEnabled(true);
      }
      break;
    case 3:
      if (changed) {
        setActionText(getResources2().getString(R.string.installing));
        actionButton.setEnabled(false);
      }
      break;
    
    case 2:
      if (changed) {
        setActionText(getResources2().getString(R.string.install));
        actionButton.setEnabled(true);
      }
      break;
    
    }
    this.lastState = newState;
  }

  protected void setStateWithoutProgress(int newState, boolean optionEnabled)
  {
    applyState(newState, -1.0F, optionEnabled);
  }

  protected void applyState(int newState, float ratio, boolean optionEnabled)
  {
    boolean j = false;
    // Counts as changed when the key differs, no theme is recorded yet, or AppManager reports a
    // different theme name.
    if ((this.state != newState) || (this.lastPackage == null) || (!this.lastPackage.equals(this.appManager.getThemeName())))
    	j = true;
    if (j){
    	resetButtonStyle();
    }
    // State and theme are stored before updateState, whose default case may reset state to -1.
    this.state = newState;

    this.lastPackage = this.appManager.getThemeName();
    setOptionEnabled(optionEnabled);
    updateState(newState, j, ratio);
  }

  protected void resetButtonStyle()
  {
    if (actionButton != null) {
      actionButton.setBackgroundDrawable(this.getActivity().getThemeDrawable(R.drawable.feautred_btn));
      actionButton.setTextColor(this.getActivity().getThemeColorStateList(R.color.featured_btn_txt));
    }

    if (this.progressButton != null) {
      this.progressButton.setBackgroundDrawable(this.getActivity().getThemeDrawable(R.drawable.feautred_btn));
      this.progressButton.setTextColor(this.getActivity().getThemeColorStateList(R.color.featured_btn_txt));
    }
  }

  public void resetProgress()
  {
    if (this.progressButton != null) {
      this.progressButton.setProgressShown(false);
      this.progressButton.setProgress(0, false);
    }
  }

  public void bindItem(InstalledAppItem item)
  {
    super.setData(item);
    // Same refresh as the constructor, but resetProgress first clears progress from the previous
    // item; state is not reset here, so changed depends on the key comparison.
    if (((InstalledAppItem)getData()).getVersionCode() == 1) {
      this.updatingState = true;
      resetProgress();
      onRecycle();
      this.updatingState = false;
    }
    else {
      // Other items are restyled only when the theme name is unknown or has changed.
      String lastTheme = this.lastPackage; boolean themeUnchanged = false;
      if (lastTheme != null) {
        AppManager manager = this.appManager;
        String currentTheme = manager.getThemeName();
        boolean sameTheme = this.lastPackage.equals(currentTheme);
        themeUnchanged = sameTheme;
      }
      
      if (!themeUnchanged) {
        resetButtonStyle();
        this.lastPackage = this.appManager.getThemeName();
      }
    }

    // Always measures again, since the list width may differ from the width at construction.
    updateBannerSize();
  }

  private void updateBannerSize()
  {
    if ((this.container == null) || (this.listView == null))
      return;
    this.bannerWidth = this.listView.getMeasuredWidth();
    // Image height is 0.3004292 of the list width: 1080 px wide gives 324 px.
    int i = (int)(this.bannerWidth * 0.3004292F);

    ViewGroup.LayoutParams layoutParams = this.bannerImage.getLayoutParams();
    // Returns early when the height already matches, which also skips the container update below.
    if ((layoutParams != null) && (layoutParams.height == i))
      return;
    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, i);
    imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    this.bannerImage.setLayoutParams(imageParams);

    // The container height adds the themed banner_single_no_img_height to the image height.
    int j = i + getActivity().getThemeDimensionPixel(R.dimen.banner_single_no_img_height);
    layoutParams = this.container.getLayoutParams();
    // AbsListView.LayoutParams are used because the container sits directly in the list.
    if ((layoutParams == null) || (layoutParams.width != this.bannerWidth) || (layoutParams.height != j))
      this.container.setLayoutParams(new AbsListView.LayoutParams(this.bannerWidth, j));
  }

  /**
   * Gives the same height as updateBannerSize without needing a BannerItem; returns 0 when either
   * argument is null.
   */
  public static int computeBannerHeight(BaseThemeActivity themeActivity, AbsListView absListView)
  {
    if ((themeActivity != null) && (absListView != null)) {
      int i = (int)(absListView.getMeasuredWidth() * 0.3004292F);
      return i + themeActivity.getThemeDimensionPixel(R.dimen.banner_single_no_img_height);
    }
    return 0;
  }
}
