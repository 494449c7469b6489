/*
 * Builds a recommendation strip for the market list: a tips line, a thin divider, a loading
 * spinner and a row of at most four RecommendAppItem children. When the DownloadRecommInfo already
 * carries a recommend list, the children are built at once. Otherwise a queued task fetches
 * entries and, on success, calls back into initChildItems and registerListeners. bindData rebinds
 * a recycled holder, either reusing the existing children through reuseItems or starting a new
 * load. Download, install and package events are matched to a child by aid or package name, and
 * the work for the matching child is handed to context.post.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadRecommendHolder extends ItemHolderBase 
    implements ItemHost, PackageChangeListener, DownloadListener, InstallListener {

  private View dividerView;

  private LinearLayout itemsContainer;

  private TextView tipsView;
  DownloadRecommInfo recommendData;
  BaseListAdapter recommendManager;
  DataCallback callback;
  /**
   * Children created by initChildItems, in display order; reuseItems indexes into it by position
   * and needs at least four entries.
   */
  private List itemHolders = new ArrayList();
  /**
   * Raised only for the span of a visibility change in the four set...Visible helpers, then
   * cleared again.
   */
  private boolean paused = false;
  private CancellableTask loadTask;
  long recommendId;
  String recommendName;
  /**
   * Weak reference to the hosting activity, so the holder does not keep it alive; most methods
   * that read it return early once it has been cleared.
   */
  WeakReference contextRef;
  
  /**
   * Optional listener that receives the loaded DownloadRecommInfo after a successful load, before
   * registerListeners runs.
   */
  ResultCallback2 recommendListener;

  RelativeLayout rootLayout;

  private View loadingView;

  public DownloadRecommendHolder(MarketActivity host, BaseListAdapter recommendManager, DownloadRecommInfo recommendInfo) {
    super(host, null);
    this.recommendManager = recommendManager;
    initViews(host, recommendInfo);
  }

  private void initViews(MarketActivity context, DownloadRecommInfo recommendInfo) {
    rootLayout = new RecommendLayout(this, getHost());
    rootLayout.setBackgroundDrawable(context.getThemeDrawable(R.drawable.bg_list_banner_normal));
    
    // This must be set before createLoadingView is called below, because that method reads
    // contextRef and returns null when it is empty.
    contextRef = new WeakReference(context);

    itemsContainer = new LinearLayout(context);
    itemsContainer.setPadding(context.dip2px(5), context.dip2px(5), context.dip2px(5), context.dip2px(8));

    recommendData = recommendInfo;
    // Aid and package name are copied into fields because the load task reads them from here when
    // it builds its request.
    recommendId = recommendData.getAid();
    recommendName = recommendData.getPkgName();
    String userId = NavigationPath.getPath();
    // The task is created here but only enqueued at the end of this method, and only when the info
    // has no recommend list.
    loadTask = new LoadRecommendListTask(this, userId);

    tipsView = new TextView(context);
    tipsView.setTextColor(context.getThemeColor(R.color.list_expand_down_recommend_item_tips));
    tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
        .getThemeDimensionPixel(R.dimen.list_recommend_tips_size));
    // Ids 1 and 2 let the RelativeLayout rules below place the divider under the tips and the
    // items under the divider.
    tipsView.setId(1);

    dividerView = new View(context);
    dividerView.setBackgroundResource(R.drawable.divider_list);
    dividerView.setId(2);
    // The divider starts hidden and is shown together with the tips, only when tips text exists.
    dividerView.setVisibility(View.GONE);
    
    LayoutParams params = new LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    params.topMargin = context.dip2px(5);
    params.leftMargin = context.dip2px(10);
    params.bottomMargin = context.dip2px(5);
    rootLayout.addView(tipsView, params);

    // One pixel high, inset 10dp on each side.
    params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
    params.addRule(RelativeLayout.BELOW, tipsView.getId());
    params.leftMargin = context.dip2px(10);
    params.rightMargin = context.dip2px(10);
    rootLayout.addView(dividerView, params);
    
    // The spinner fills and centres in the whole layout, so it stands alone while the other views
    // are hidden.
    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    loadingView = createLoadingView();
    rootLayout.addView(loadingView, params);

    params = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.BELOW, dividerView.getId());
    rootLayout.addView(itemsContainer, params);
    // Items stay hidden until initChildItems or reuseItems shows them.
    itemsContainer.setVisibility(View.GONE);

    List recommendList = recommendData.getRecommList();
    // A non-empty list skips the network load; an empty or null list queues the fetch, and its
    // result decides whether the strip stays.
    if (recommendList != null && recommendList.size() != 0) {
      initChildItems();
    } else {
      TaskQueue.getInstance().enqueue(loadTask);
    }
  }
  
  public void setCallback(DataCallback callback) {
    this.callback = callback;
  }
  
  public void pause() {
    paused = true;
  }
  
  public void resume() {
    paused = false;
  }

  /**
   * 将自身绑定到某个数据上
   * @param downloadRecommInfo 需要绑定在的数据 
   */
  public void bindData(DownloadRecommInfo downloadRecommInfo) {
    // A null argument is ignored and the current binding is kept.
    if(downloadRecommInfo == null)
      return;
    recommendData = downloadRecommInfo;
    List recommendList = recommendData.getRecommList();
    // With data in hand the existing children are rebound; otherwise the strip is reset to its
    // spinner-only state and a new load is queued.
    if(recommendList != null && recommendList.size() != 0) {
      reuseItems(recommendData);
    } else {
      rootLayout.setVisibility(View.VISIBLE);
      setLoadingVisible(true);
      setDividerVisible(false);
      setTipsVisible(false);
      setContainerVisible(false);
      // Id and name are refreshed before the task is created, since the request reads them from
      // these fields.
      recommendId = recommendData.getAid();
      recommendName = recommendData.getPkgName();
      String userId = NavigationPath.getPath();
      loadTask = new RecommendLoadTask(this, userId);
      
      TaskQueue.getInstance().enqueue(loadTask);
    }
    
    
  }
  
  /**
   * Subscribes to download, package and install events; the load task's applyResult calls this
   * after the children exist.
   */
  public void registerListeners() {
    DownloadManager2.getInstance((MarketActivity)contextRef.get()).addDownloadListener(this);
    AppManager.getInstance((MarketActivity)contextRef.get()).addPackageListener(this);
    DownloadManager2.getInstance((MarketActivity)contextRef.get()).addInstallListener(this);
  }

  /**
   * Reapplies the themed button style to every child; does nothing once the activity is gone or no
   * adapter was given.
   */
  public void refreshItems() {
    MarketActivity context = (MarketActivity) contextRef.get();
    if(context==null)  return;
    
    if (recommendManager == null || itemHolders == null)
      return;
    for (Iterator iterator = itemHolders.iterator(); iterator
        .hasNext();) {
      RecommendAppItem viewHolder = (RecommendAppItem) iterator.next();
      viewHolder.refreshButtonStyle();
    }
  }
  
  private void refreshItemById(long aid) {
  	updateItemById(aid, null, false);
  }


  /**
   * Scans a copy of itemHolders so the loop is not disturbed if the list changes meanwhile. Only
   * the first child whose AppInfo aid matches gets a DetailUpdateTask posted to the activity,
   * carrying the optional state and the threadSafe flag.
   */
  private void updateItemById(long aid, Integer state, boolean threadSafe) {
    MarketActivity context = (MarketActivity) contextRef.get();
    if(context==null)  return;
    
    if(recommendManager==null) return;
    
    List snapshot = new ArrayList(itemHolders);
    for (Iterator iterator = snapshot.iterator();
        iterator.hasNext();) {
      RecommendAppItem viewHolder = (RecommendAppItem) iterator.next();
      AppInfo appInfo = (AppInfo) viewHolder.getData();
      if (appInfo.getAid() == aid) {
        context.post(new DetailUpdateTask(this, viewHolder, state, context, threadSafe));
          
        break;
      }
    }
  }
  
  private void refreshItemByPackage(String packageName) {
    updateItemByPackage(packageName, null, false);
  }

  /**
   * Same lookup as updateItemById but by package name, iterating itemHolders directly and posting
   * a DetailRefreshTask for the first match only.
   */
  private void updateItemByPackage(String packageName, Integer state, boolean threadSafe) {
    MarketActivity context = (MarketActivity) contextRef.get();
    if(context==null)  return;
    
    if(recommendManager==null) return;
    
    for (Iterator iterator = itemHolders.iterator();
        iterator.hasNext();) {
      RecommendAppItem viewHolder = (RecommendAppItem) iterator.next();
      AppInfo appInfo = (AppInfo) viewHolder.getData();
      if (appInfo.getPackageName().equals(packageName)) {        
        context.post(new DetailRefreshTask(this, viewHolder, state, context, threadSafe));
        break;
      }
    }
  }

  @Override
  public void onDownloadCreated(DownloadInfo downloadInfo) {
    updateItemById(downloadInfo.getBytesDownloaded(), null, true);
  }

  @Override
  public void onDownloadStateChanged(long[] downloadIds, int state) {
    // Only the first id in the array is handled; an empty array is ignored.
    if (downloadIds.length > 0) {
      updateItemById(downloadIds[0], state, true);
    }
  }

  @Override
  public void onDownloadProgressed(long downloadId, long currentSize, long totalSize) {
    refreshItemById(downloadId);
  }

  @Override
  public void onDownloadDeleted(long[] downloadIds) {
    if (downloadIds.length > 0) {
      refreshItemById(downloadIds[0]);
    }
  }

  @Override
  public void onPackageAdded(PackageInfo packageInfo, boolean isReinstall) {
    refreshItemByPackage(packageInfo.packageName);
  }

  @Override
  public void onPackageRemoved(String packageName, boolean userInitiative) {
    refreshItemByPackage(packageName);
  }

  @Override
  public void onInstallStart(long aid) {
    refreshItemById(aid);
  }

  @Override
  public void onInstallEnd(long aid, boolean fallback) {
    // An install end with fallback set leaves the child as it is.
    if (!fallback) {
      refreshItemById(aid);
    }
  }

  @Override
  public void onInstallCancel(long aid) {
    refreshItemById(aid);
  }
  
  
  /**
   * 复用子item
   * @param recommendInfo
   */
  public void reuseItems(DownloadRecommInfo recommendInfo) {
    // The list is copied before use. With at least four existing children, the first four entries
    // are rebound in place, and each icon gets a fresh click listener for its new app.
    if(recommendInfo == null)
      return;
    List recommendList = new ArrayList(recommendInfo.getRecommList());
    
    if (recommendList != null && recommendList.size() != 0) {
      int count = 0;
      if(itemHolders != null && itemHolders.size() >= 4) {
        Logger.e("DRH, 复用 setupItemHolder with data");
        setLoadingVisible(false);
        setDividerVisible(false);
        setTipsVisible(false);
        setContainerVisible(true);
        // count is raised before the test, so the loop binds indices 0 to 3 and stops at the fifth
        // entry; a seven-entry list binds items 0 to 3 only.
        for(int i = 0 ; i<recommendList.size(); i++) {
          count ++;
          if (count > 4) {
            break;
          }
          RecommendAppItem item = (RecommendAppItem)itemHolders.get(i);
          
          item.bindApp((AppInfo)recommendList.get(i));
          
          AppInfo app = (AppInfo)recommendList.get(i);
          item.getIconContainer().setOnClickListener(new OpenDetailsClickListener(this, app));
        }

        // Tips come from the recommendData field, which bindData has just replaced; the divider
        // appears only together with tips.
        if (!StringUtils.isEmpty(recommendData.getTips())) {
          tipsView.setText(recommendData.getTips());
          setTipsVisible(true);
          setDividerVisible(true);
        }
      } else {
        // With fewer than four children, only the spinner is hidden and the children are left
        // untouched.
        setLoadingVisible(false);
      }
    } else {
      // An empty list puts the strip back into its spinner-only state.
      setLoadingVisible(true);
      setDividerVisible(false);
      setTipsVisible(false);
      setContainerVisible(false);
      Logger.e("DRH, 复用 without any data");
    }
  }
  


  /**
   * Each of these four helpers switches one view between VISIBLE and GONE, skips a null view, and
   * raises paused only around the change.
   */
  private void setLoadingVisible(boolean visible) {
    if (loadingView != null) {
      pause();
      loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
      resume();
    }
  }

  private void setTipsVisible(boolean visible) {
    if (tipsView != null) {
      pause();
      tipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
      resume();
    }
  }

  private void setDividerVisible(boolean visible) {
    if (dividerView != null) {
      pause();
      dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
      resume();
    }
  }

  private void setContainerVisible(boolean visible) {
    if (itemsContainer != null) {
      pause();
      itemsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
      resume();
    }
  } 
  
  /**
   * Puts the default icon back on every child, with the animate flag set.
   */
  public void refreshIcons() {
    MarketActivity context = (MarketActivity) contextRef.get();
    
    if(itemHolders == null || itemHolders.size() <= 0)
      return;
    for(int i = 0; i < itemHolders.size(); i++) {
      RecommendAppItem recommendItem = (RecommendAppItem)itemHolders.get(i);
      recommendItem.setIcon(context.getResDrawable(R.drawable.ic_app_default),true);
    }
  }

  
  /**
   * 按数据量初始化子item
   */
  final void initChildItems() {
    // Creates one RecommendAppItem per entry, up to four, binds it and hooks its icon to open
    // details; then it shows tips if any, hides the spinner and shows the row.
    MarketActivity context = (MarketActivity) contextRef.get();
    if(context==null)  return;
    
    rootLayout.setVisibility(View.VISIBLE);
    Logger.e("DRH initDownloadRecommendWidgetChild");
    List recommendList = recommendData.getRecommList();
    int count = 0;
    for (int i = 0; i < recommendList.size(); i++) {
      // Same counting as in reuseItems: count reaches 5 on the fifth entry and ends the loop.
      count  ++;
      if (count > 4) {
        break;
      }
      AppInfo app = (AppInfo) recommendList.get(i);
      RecommendAppItem item = new RecommendAppItem(context, app);
      itemHolders.add(item);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, 
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // Equal weight lets the children split the row's width evenly.
      params.weight = 1;
      itemsContainer.addView(item.getContentView(), params);
      item.bindApp(app);
      item.getIconContainer().setOnClickListener(new OpenDetailsOnClickListener(this, app));
    }
    
    if (!StringUtils.isEmpty(recommendData.getTips())) {
      tipsView.setText(recommendData.getTips());
      setTipsVisible(true);
      setDividerVisible(true);
    }
    setLoadingVisible(false);
    setContainerVisible(true);
  }
  
  /**
   * Returns null when the activity reference is cleared; otherwise it returns a vertical, centred
   * LinearLayout wrapping an AnimatedImageView that shows the spinner drawable.
   */
  public View createLoadingView() {
    MarketActivity context = (MarketActivity) contextRef.get();
    if(context==null)  return null;
    
    AnimatedImageView imageView = new AnimatedImageView(getHost());
    imageView.setImageDrawable(context.getThemeDrawable(R.drawable.spinner));

    LinearLayout layout = new LinearLayout(getHost());
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, 
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_HORIZONTAL;
    layout.addView(imageView, params);

    return layout;
  }

  @Override
  public void onShow() {
    
  }

  @Override
  public void onHide() {
    
  }

  @Override
  public View getItemView() {
    // The root layout is the view the list shows for this holder.
    return rootLayout;
  }
}
