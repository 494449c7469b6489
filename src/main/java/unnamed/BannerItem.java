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

/**
 * List row for one banner. Banner type 1 shows a download/install action for an app, and type 2
 * launches a target on click.
 */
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
  private int lastState = -1;
  /**
   * Package-visible so BannerLayout2 can skip layout requests while views are being updated.
   */
  boolean locked = false;
  private AbsListView listView;// 列表view
  private int bannerWidth = 0;
  private ImageLoader imageLoader4;
  private AppManager appManager;
  private DownloadManager2 downloadManager;
  protected int state;
  private boolean updatingState;
  private boolean imageLoaded;
  private Object imageCache;
  private String lastPackage;
  private ImageView bannerColser;

  /**
   * The data must be an InstalledAppItem, because bindItem casts it.
   */
  @Override
  public void setData(Object data) {
    bindItem((InstalledAppItem)data);
  }

  public BannerItem(MarketActivity paramMarketActivity, AbsListView listView,
                    InstalledAppItem paramBaseInfo) {
    super(paramMarketActivity, paramBaseInfo);

    this.listView = listView;
    // The list's measured width is 0 until the list has been measured; updateBannerSize reads it
    // again on every bind.
    this.bannerWidth = this.listView.getMeasuredWidth();

    this.imageLoader4 = ImageLoader.getInstance(paramMarketActivity);
    this.appManager = AppManager.getInstance(paramMarketActivity);
    this.downloadManager = DownloadManager2.getInstance(paramMarketActivity);

    buildViews(paramMarketActivity);

    // With state at -1, the first applyState always sees a change, so it restyles the buttons and
    // writes the label. updatingState keeps the initial progress from being animated.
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

  /**
   * Setting text normally requests a layout. The lock lets BannerLayout2 drop that request once it
   * has been laid out.
   */
  public void setTitle5(String paramString)
  {
    if (this.title != null) {
      lockLayout();
      this.title.setText(paramString);
      unlockLayout();
    }
  }

  public void setIcon(Drawable paramDrawable, boolean paramBoolean)
  {
    if (this.bannerImage != null)
      this.bannerImage.setIconDrawable(paramDrawable, paramBoolean);
  }

  public void resetBanner()
  {
    setActionText(this.getActivity().getThemeString(R.string.banner_action));
    setSizeVisible(false);

    this.state = -1;
  }

  /**
   * Null or empty text leaves the button as it is, but the progress bar is hidden either way.
   */
  public void setActionText(CharSequence paramCharSequence)
  {
    if ((this.actionButton != null) && (!TextUtils.isEmpty(paramCharSequence))) {
      lockLayout();
      this.actionButton.setText(paramCharSequence);
      this.actionButton.setTextColor(this.getActivity().getThemeColorStateList(R.color.featured_btn_txt));
      this.actionButton.setVisibility(View.VISIBLE);
      unlockLayout();
    }

    setProgressVisible(false);
  }

  /**
   * INVISIBLE rather than GONE, so the view keeps its place in the RelativeLayout.
   */
  private void setProgressVisible(boolean paramBoolean)
  {
    if (this.progressButton != null) {
      lockLayout();
      DownloadProgressBar localDownloadProgressBar = this.progressButton;
      int i = 4;
      if (paramBoolean)
        i = 0;
      localDownloadProgressBar.setVisibility(i);
      unlockLayout();
    }
  }

  /**
   * A negative ratio leaves visibility alone and only turns off the progress display.
   */
  public void setProgress(float paramFloat)
  {
    if (this.progressButton != null)
      if (paramFloat >= 0.0F) {
        lockLayout();
        this.progressButton.setProgress(paramFloat);
        this.progressButton.setVisibility(View.VISIBLE);
        unlockLayout();
      } else {
        this.progressButton.setProgressShown(false);
      }
  }

  /**
   * A count of 0 or less leaves the bar untouched. The action button is hidden in every case, so
   * the bar and button are never both shown by this path.
   */
  public void setProgressCount(int paramInt, boolean paramBoolean)
  {
    if (this.progressButton != null) {
      lockLayout();
      if (paramInt > 0) {
        this.progressButton.setProgress(paramInt, paramBoolean);
        this.progressButton.setVisibility(View.VISIBLE);
      }
      unlockLayout();
    }
    setActionVisible(false);
  }

  private void setActionVisible(boolean paramBoolean)
  {
    if (this.actionButton != null) {
      lockLayout();
      TextView localTextView = this.actionButton;
      int i = 4;
      if (paramBoolean)
        i = 0;
      localTextView.setVisibility(i);
      unlockLayout();
    }
  }

  public void setOptionEnabled(boolean paramBoolean)
  {
    if (this.optionView != null)
      this.optionView.setEnabled(paramBoolean);
  }

  public void setSizeVisible(boolean paramBoolean)
  {
    if (this.sizeView != null) {
      TextView localTextView = this.sizeView;
      int i = 4;
      if (paramBoolean)
        i = 0;
      localTextView.setVisibility(i);
    }
  }

  /**
   * The text must not be null. The delta suffix is checked before trimming and picks the delta
   * colour.
   */
  public void setSizeText(CharSequence paramCharSequence)
  {
    if (this.sizeView != null) {
      if (paramCharSequence.toString().endsWith(RichTxtView.DELTA_SUFFIX))
        this.sizeView.setTextColor(this.getActivity().getThemeColor(R.color.item_delta_text));
      else
        this.sizeView.setTextColor(this.getActivity().getThemeColor(R.color.banner_single_size));
      this.sizeView.setText(paramCharSequence.toString().trim());
      setSizeVisible(true);
    }
  }

  /**
   * Build order matters. The container must exist before updateBannerSize, and the title needs its
   * id before the size view is placed RIGHT_OF it.
   */
  private void buildViews(MarketActivity paramMarketActivity)
  {
    this.container = new BannerLayout2(this, paramMarketActivity);
    this.container.setBackgroundDrawable(DrawableUtils.newDrawable(getActivity().getThemeDrawable(R.drawable.bg_list_banner)));
    this.bannerImage = new IconContainer(paramMarketActivity);
    updateBannerSize();
    container.addView(this.bannerImage);

    //设置关闭banner监听
    bannerColser=new ImageView(paramMarketActivity);
    bannerColser.setBackgroundDrawable(paramMarketActivity.getThemeDrawable(R.drawable.banner_close));
    RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    int top = paramMarketActivity.getThemeDimensionPixel(R.dimen.banner_close_padding_top);
    int right = paramMarketActivity.getThemeDimensionPixel(R.dimen.banner_close_padding_right);
    bannerColser.setPadding(0, top, right, 0);
    // ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP put the close button in the top-right corner.
    layoutParams2.addRule(11);
    layoutParams2.addRule(10);
    container.addView(bannerColser,layoutParams2);
    bannerColser.setOnClickListener(new BannerCloseListener(this));

    title=new TextView(paramMarketActivity);
    // The id is needed by the size view's RIGHT_OF rule.
    title.setId(R.id.banner_single_title);
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getActivity().getDimensionPixel(R.dimen.banner_app_txt_title));
    title.setTextColor(paramMarketActivity.getThemeColor(R.color.banner_title));
    title.setSingleLine();
    title.setEllipsize(TextUtils.TruncateAt.END);
    title.setMaxWidth(this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_title_max_width));
    RelativeLayout.LayoutParams layoutParams1= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//banner title layout
    // ALIGN_PARENT_BOTTOM and ALIGN_PARENT_LEFT.
    layoutParams1.addRule(12);
    layoutParams1.addRule(9);
    layoutParams1.leftMargin = this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_opt_padding);
    layoutParams1.bottomMargin = this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_titile_margin);
    container.addView(title,layoutParams1);

    TextView sizeView = new TextView(paramMarketActivity);
    this.sizeView = sizeView;
    this.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getActivity().getDimensionPixel(R.dimen.banner_app_txt_title));// banner textsize
    this.sizeView.setTextColor(paramMarketActivity.getThemeColor(R.color.banner_single_size));// 字体颜色
    this.sizeView.setSingleLine();
    this.sizeView.setGravity(Gravity.CENTER);

    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // RIGHT_OF the title, so a long title, capped by its max width, pushes the size text along.
    localLayoutParams4.addRule(1, title.getId());
    localLayoutParams4.addRule(12);
    localLayoutParams4.leftMargin = this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_opt_padding);
    localLayoutParams4.bottomMargin = this.getActivity().getThemeDimensionPixel(R.dimen.banner_single_size_margin);

    container.addView(sizeView, localLayoutParams4);
    View localView = createOptionView();
    this.optionView = localView;
    container.addView(localView);
  }

  /**
   * The action button and progress bar share the same bottom-right slot, and the callers show only
   * one of them at a time. The whole wrapper is the click target, and onClick compares against it.
   */
  public View createOptionView()
  {
    RelativeLayout localRelativeLayout = new RelativeLayout(this.getContext());
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(getActivity().getThemeDimensionPixel(R.dimen.list_option_width), getActivity().getThemeDimensionPixel(R.dimen.half_row_list_op_height));
    localLayoutParams1.addRule(11);
    localLayoutParams1.addRule(12);
    localRelativeLayout.setLayoutParams(localLayoutParams1);
    int i = getActivity().getThemeDimensionPixel(R.dimen.banner_single_opt_padding);
    localRelativeLayout.setPadding(0, i, i, getActivity().getThemeDimensionPixel(R.dimen.banner_single_opt_padding_bottom));

    TextView actionButton = new TextView(getContext());
    this.actionButton = actionButton;
    actionButton.setGravity(Gravity.CENTER);
    actionButton.setBackgroundDrawable(getActivity().getThemeDrawable(R.drawable.feautred_btn));
    actionButton.setTextColor(getActivity().getThemeColorStateList(R.color.featured_btn_txt));
    actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixel(R.dimen.list_item_info_text_size));

    // Only the progress bar mirrors the wrapper's pressed state.
    actionButton.setDuplicateParentStateEnabled(false);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(getActivity().getThemeDimensionPixel(R.dimen.list_option_width), getActivity().getThemeDimensionPixel(R.dimen.banner_option_height));
    localLayoutParams3.addRule(12);
    localLayoutParams3.addRule(11);
    localRelativeLayout.addView(actionButton, localLayoutParams3);

    DownloadProgressBar localDownloadProgressBar = new DownloadProgressBar(getActivity());
    this.progressButton = localDownloadProgressBar;
    localDownloadProgressBar.setBackgroundDrawable(getActivity().getThemeDrawable(R.drawable.feautred_btn));
    localDownloadProgressBar.setTextColor(getActivity().getThemeColorStateList(R.color.featured_btn_txt));
    // Relies on progressButton having been assigned just above.
    resetProgress();
    localDownloadProgressBar.setTextSize(getActivity().getThemeDimensionPixel(R.dimen.half_row_list_progress_text_size));

    localDownloadProgressBar.setDuplicateParentStateEnabled(true);
    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(getActivity().getThemeDimensionPixel(R.dimen.list_option_width), getActivity().getThemeDimensionPixel(R.dimen.banner_option_height));
    localLayoutParams5.addRule(12);
    localLayoutParams5.addRule(11);
    localRelativeLayout.addView(localDownloadProgressBar, localLayoutParams5);
    localRelativeLayout.setOnClickListener(this);
    return localRelativeLayout;
  }

  /**
   * The previous image key is handed back to the loader before the current URL replaces it. The
   * icon is cleared so the old image does not show while the new one loads.
   */
  @Override
  public void onShow()
  {
    this.imageLoader4.cancelLoad(this.imageCache, this);

    setIcon(null, false);
    this.imageLoaded = false;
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

  /**
   * The key is used as a String URL, and its hashCode string names the cache entry. Only the
   * current URL gets the banner-image load type.
   */
  @Override
  public Drawable getPlaceholder(Object paramObject)
  {
    String str = String.valueOf(paramObject.hashCode());
    Drawable localDrawable = ImageLoader.getCachedIconOfType(this.getActivity(), str, false,
        paramObject.equals(getCurrentData()) ? ImageLoadType.ICON_BANNER_SINGLE_IMAGELOAD : ImageLoadType.ICON_DEFAULT_IMAGELOAD);
    if (localDrawable == null) {
        localDrawable = ImageLoader.downloadIconOfType(this.getActivity(), str, (String) paramObject, false,
            paramObject.equals(getCurrentData()) ? ImageLoadType.ICON_BANNER_SINGLE_IMAGELOAD : ImageLoadType.ICON_DEFAULT_IMAGELOAD);
    }
    return localDrawable;
  }

  /**
   * Keys that are no longer current are never loaded.
   */
  @Override
  public boolean shouldLoad(Object paramObject)
  {
    return paramObject.equals(getCurrentData()) ? canShowIcon() : false;
  }

  /**
   * Only the current URL is cached and shown. The flag passed to setIcon is true unless
   * loadDrawable found the image in the cache since the last reset. The flag is cleared afterwards
   * in every case.
   */
  @Override
  public void setDrawable(Object paramObject, Drawable paramDrawable)
  {
    if (paramObject.equals(getCurrentData())) {
      DrawableCache.putInTertiary(paramObject, paramDrawable);
      DrawableCache.addToTertiaryQueue(paramDrawable);
      Drawable localDrawable = paramDrawable;

      setIcon(localDrawable, !this.imageLoaded);
    }

    this.imageLoaded = false;
  }

  /**
   * A cache hit marks the image as loaded, so the later setDrawable passes false to setIcon.
   */
  @Override
  public Drawable loadDrawable(Object paramObject)
  {
    Drawable localDrawable = null;
    if (!canShowIcon())
      return localDrawable;
    localDrawable = DrawableCache.getFromTertiary(paramObject);
    if (localDrawable != null && !this.imageLoaded)
      this.imageLoaded = true;
    return localDrawable;
  }

  /**
   * Only clicks on the option area act, and only with data bound. For type 1 the current state
   * picks the action. States 3, 10, -1 and any other value do nothing on click.
   */
  @Override
  public void onClick(View paramView)
  {
    if ((paramView == this.optionView) && (getData() != null))
      if (((InstalledAppItem)getData()).getVersionCode() == 2)
      {
        // getPathId returns 0 here unless a subclass overrides it. The argument tells launch (4),
        // download (1), update (2) and restart (3) apart.
        NavigationPath.appendPath(getPathId(4));

        LaunchRouter.getInstance().dispatchLaunch(((InstalledAppItem)getData()).getLaunchInfo(), ((InstalledAppItem)getData()).getLevel(), this.getActivity(), 1, ((InstalledAppItem)getData()).getPackageName());
      }
      else if (((InstalledAppItem)getData()).getVersionCode() == 1) {
        AppInfo appInfo = ((InstalledAppItem)getData()).getAppInfo();
        long j = appInfo.getAid();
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

  /**
   * Recomputes the state from the download manager and the installed version.
   */
  @Override
  public void onRecycle()
  {
    updateActionState(null);
  }

  /**
   * Maps a download status to a button state; null means ask the download manager. Without a
   * download, state 5 (update) is chosen when the installed version is older, 4 (open) when it is
   * not, and 0 (download) when the app is not installed; a historical version always gets 0.
   * Download status 4 or 10 gives 4 (open) only when the installed version is not older and the
   * version is not historical, otherwise 8 (retry). Unlisted status values change nothing. getData
   * must not be null.
   */
  public void updateActionState(Integer paramInteger)
  {
    AppInfo localAppInfo = ((InstalledAppItem)getData()).getAppInfo();
    if (localAppInfo != null) {
      long l = localAppInfo.getAid();
      String str = localAppInfo.getPackageName();
      int i = localAppInfo.getVersionCode();
      if (paramInteger == null) {
        paramInteger = this.downloadManager.getDownloadState(l);
      }

      Integer localInteger = this.appManager.getVersionCode(str);
      boolean bool = localInteger != null;
      if (paramInteger == null)
        if (bool)
          if (localInteger.intValue() < i)
          	if (localAppInfo.isHistoricalVersion())
          		setStateWithoutProgress(0, true);
          	else
          		setStateWithoutProgress(5, true);
          else
        	  if (localAppInfo.isHistoricalVersion())
            	  setStateWithoutProgress(0, true);
              	else
            	  setStateWithoutProgress(4, true);
        else
          setStateWithoutProgress(0, true);
      else if (paramInteger.intValue() == 1)
        applyState(1, this.downloadManager.getDownloadProgress(l), true);
      else if (paramInteger.intValue() ==3)
        applyState(6, this.downloadManager.getDownloadProgress(l), true);
      else if (paramInteger.intValue() == 2)
    	  setStateWithoutProgress(7, true);
      else if (paramInteger.intValue() == 5)
        if (this.downloadManager.isDownloadReady(l))
          setStateWithoutProgress(3, true);
        else
          setStateWithoutProgress(2, true);
      else if ((paramInteger.intValue() == 4) || (paramInteger.intValue() ==10))
        if (bool)
          if (localInteger.intValue() < i)
            setStateWithoutProgress(8, true);
          else
          	if(localAppInfo.isHistoricalVersion())
          		setStateWithoutProgress(8, true);
          	else
          		setStateWithoutProgress(4, true);
        else
          setStateWithoutProgress(8, true);
      else if (paramInteger.intValue() == 8)
        setStateWithoutProgress(9, true);
      else if (paramInteger.intValue() == 9) {
    	  setStateWithoutProgress(10, true);
      }
    }
  }

  /**
   * The flag says the state just changed, and most states only rewrite their label then. States 0,
   * 1 and 6 refresh every time. An unknown state sets state to -1 and returns without updating
   * lastState.
   */
  protected void updateState(int paramInt, boolean paramBoolean, float paramFloat)
  {
    switch (paramInt) {
    default:
      this.state = -1;
      Logger.e("Undefined state " + paramInt);
      return;
    case 9:
      if (paramBoolean) {
        setActionText(getResources2().getString(R.string.wait_to_check));
        actionButton.setEnabled(true);
      }
      break;
    case 10:
    	if (paramBoolean){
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
      // Count example: ratio 0.456 gives 45. Animation is off while rebinding or when coming from
      // the retry state.
      setProgressCount((int)(100.0F * paramFloat), (!this.updatingState) && (this.lastState != 8));
      actionButton.setEnabled(true);
      break;
    case 6:
      setProgress(DownloadManager2.getInstance(getActivity()).getDownloadRatio(((InstalledAppItem)getData()).getAppInfo().getAid()));
      // setProgressCount hides the action button. setActionText then shows it again with the
      // resume label and hides the bar, so this order matters.
      setProgressCount((int)(100.0F * paramFloat), false);
      if (progressButton != null) {
        setActionText(getResources2().getString(R.string.resume));
      }
      actionButton.setEnabled(true);
      break;
    case 8:
      if (paramBoolean) {
        resetProgress();
        setActionText(getResources2().getString(R.string.retry));
        actionButton.setEnabled(true);
      }
      break;
    case 7:
      if (paramBoolean) {
        setActionText(getResources2().getString(R.string.feature_waiting));
        actionButton.setEnabled(true);
      }
      actionButton.setEnabled(true);
      break;
    case 5:
      if (paramBoolean) {
        setActionText(getResources2().getString(R.string.update));
        actionButton.setEnabled(true);
      }
      break;
    case 4:
      if (paramBoolean) {
        setActionText(getResources2().getString(R.string.open));
        actionButton.setEnabled(true);
      }
      break;
    case 3:
      if (paramBoolean) {
        setActionText(getResources2().getString(R.string.installing));
        actionButton.setEnabled(false);
      }
      break;
    
    case 2:
      if (paramBoolean) {
        setActionText(getResources2().getString(R.string.install));
        actionButton.setEnabled(true);
      }
      break;
    
    }
    this.lastState = paramInt;
  }

  /**
   * A ratio of -1 gives a count of -100, which setProgressCount ignores.
   */
  protected void setStateWithoutProgress(int paramInt, boolean paramBoolean)
  {
    applyState(paramInt, -1.0F, paramBoolean);
  }

  /**
   * Restyles when the state changes or the theme name differs from the one used last time;
   * lastPackage holds that theme name. The boolean sets whether the option area is enabled.
   */
  protected void applyState(int paramInt, float paramFloat, boolean paramBoolean)
  {
    boolean j = false;
    if ((this.state != paramInt) || (this.lastPackage == null) || (!this.lastPackage.equals(this.appManager.getThemeName())))
    	j = true;
    if (j){
    	resetButtonStyle();
    }
    this.state = paramInt;

    this.lastPackage = this.appManager.getThemeName();
    setOptionEnabled(paramBoolean);
    updateState(paramInt, j, paramFloat);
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

  /**
   * For type 1 the state is recomputed with progress reset and animation suppressed. Other types
   * only restyle when the theme changed. The size is recomputed every time because the list width
   * may have changed.
   */
  public void bindItem(InstalledAppItem paramBaseInfo)
  {
    super.setData(paramBaseInfo);
    if (((InstalledAppItem)getData()).getVersionCode() == 1) {
      this.updatingState = true;
      resetProgress();
      onRecycle();
      this.updatingState = false;
    }
    else {
      String str = this.lastPackage; boolean bool = false;
      if (str != null) {
        AppManager localAppManager = this.appManager;
        String str2 = localAppManager.getThemeName();
        boolean bool2 = this.lastPackage.equals(str2);
        bool = bool2;
      }
      
      if (!bool) {
        resetButtonStyle();
        this.lastPackage = this.appManager.getThemeName();
      }
    }

    updateBannerSize();
  }

  /**
   * Image height is about 30% of the list width, for example 1080 px gives 324. The container adds
   * a fixed dimension below the image. When the image height is already right, the container is
   * not checked either.
   */
  private void updateBannerSize()
  {
    if ((this.container == null) || (this.listView == null))
      return;
    this.bannerWidth = this.listView.getMeasuredWidth();
    int i = (int)(this.bannerWidth * 0.3004292F);

    ViewGroup.LayoutParams localLayoutParams = this.bannerImage.getLayoutParams();
    if ((localLayoutParams != null) && (localLayoutParams.height == i))
      return;
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, i);
    localLayoutParams2.addRule(10);

    this.bannerImage.setLayoutParams(localLayoutParams2);

    int j = i + getActivity().getThemeDimensionPixel(R.dimen.banner_single_no_img_height);
    localLayoutParams = this.container.getLayoutParams();
    if ((localLayoutParams == null) || (localLayoutParams.width != this.bannerWidth) || (localLayoutParams.height != j))
      this.container.setLayoutParams(new AbsListView.LayoutParams(this.bannerWidth, j));
  }

  /**
   * Must stay in step with updateBannerSize. Returns 0 when either argument is null.
   */
  public static int computeBannerHeight(BaseThemeActivity paramBaseThemeActivity, AbsListView paramAbsListView)
  {
    if ((paramBaseThemeActivity != null) && (paramAbsListView != null)) {
      int i = (int)(paramAbsListView.getMeasuredWidth() * 0.3004292F);
      return i + paramBaseThemeActivity.getThemeDimensionPixel(R.dimen.banner_single_no_img_height);
    }
    return 0;
  }
}
