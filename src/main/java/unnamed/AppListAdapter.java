/*
 * Turns a list of apps, with optional banner entries mixed in, into list rows of up to six extra
 * types, building a new row view or rebinding a recycled one. A banner sits at the row given by
 * its level plus getHeaderCount(), and getItem, getCustomViewType and getDataCount shift data
 * positions past the banners above it. register attaches the adapter to download, install,
 * package, progress and state notifications; these re-bind the rows matching an app id or package,
 * or refresh the whole adapter. Row operation clicks go to the download manager according to the
 * row's state, and subclasses supply the row texts.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AppListAdapter extends BaseListAdapter
        implements
            BannerListener,
            OnOpClickListener,
            DataCallback,
            ExpandListener,
            ProgressListener,
            PackageChangeListener,
            DownloadListener,
            InstallListener,
            StateListener {
    private final int bannerLimit = 6;
    /**
     * Row-building mode: -1 unless set by the five-argument constructor; the value 33 makes
     * createPlainAppView build new rows that share cachedItems.
     */
    protected int viewMode = -1;
    /**
     * Set by unregister and consumed by register, which then refreshes the adapter view once
     * before it reattaches the listeners.
     */
    private boolean needRefresh = false;
    private boolean headerVisible = true;
    private boolean footerVisible2 = true;
    /**
     * Set true by onStateChanged whenever bannerItems is non-null, even if no banner matched; only
     * setDataChanged clears it.
     */
    public boolean dataChanged = false;

    /**
     * One list shared by every row created in view mode 33; this class never replaces it.
     */
    private List cachedItems = new ArrayList(20);

    /**
     * Height of the item view of the last recommendation row, written by HeightUpdateTask 200 ms
     * after createAppItemView binds it; 0 until then. It is volatile, so each read sees the latest
     * write.
     */
    volatile int bannerHeight = 0;


    /**
     * Last row body background seen during binding. A row whose body background differs gets a
     * fresh bg_list_item theme drawable, and its old background is stored here.
     */
    protected Drawable listBackground;

    /**
     * First visible position and visible row count from the last onScroll; both stay -1 until the
     * first scroll.
     */
    int firstVisible = -1;
    int visibleCount = -1;

    protected String categoryName;

    /**
     * Launch dispatcher that handleBannerClick uses for type 5 and type 7 banner rows.
     */
    private LaunchRouter clickReporter = LaunchRouter.getInstance();

    @Override
    public boolean isSameItem(Object first, Object second) {
        return isSameApp((AppInfo) first, (AppInfo) second);
    }

    /**
     * Adapter without banners; it does not register with AppStateNotifier until register is
     * called.
     */
    public AppListAdapter(MarketActivity activity, List items,
                          ListView listView) {
        super(activity, items, listView);
    }

    public AppListAdapter(MarketActivity activity, List items,
                          List bannerItems, ListView listView) {
        super(activity, items, bannerItems, listView);
        // The adapter subscribes to AppStateNotifier here only when a banner list is given;
        // onStateChanged acts on that list.
        if (bannerItems != null) {
            addListener(this);
        }
    }


    public AppListAdapter(MarketActivity activity, List items,
                          List bannerItems, ListView listView, int viewMode) {
        this(activity, items, bannerItems, listView);
        this.viewMode = viewMode;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * True from unregister until the next register or setNeedsRefresh(false).
     */
    public boolean needsRefresh() {
        return needRefresh;
    }

    public void setNeedsRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void setFooterVisible(boolean footerVisible2) {
        this.footerVisible2 = footerVisible2;
    }

    /**
     * 设置control数据改变的flag
     *
     * @param dataChanged
     */
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * Runs a refresh left pending by unregister and clears the flag so it happens once, then
     * subscribes to all five notification sources.
     */
    public void register() {
        if (needRefresh) {
            getActivity().refreshAdapterViewSafe(this);
            needRefresh = false;
        }

        getDownloadManager().addDownloadListener(this);
        getDownloadManager().addInstallListener(this);
        getAppManager().addPackageListener(this);
        getAppManager().addProgressListener(this);
        addListener(this);
    }

    /**
     * 注销所有添加的监听器
     */
    public void unregister() {
        // Detaches from every source and sets needRefresh, so rows left stale by events missed
        // while detached are refreshed by the next register.
        getDownloadManager().removeDownloadListener(this);
        getDownloadManager().removeInstallListener(this);
        getAppManager().removePackageListener(this);
        getAppManager().removeProgressListener(this);
        needRefresh = true;
        removeListener(this);
    }

    /**
     * Null on either side gives false; otherwise the package names are compared with equals, so
     * item1 must have a non-null package name.
     */
    public boolean isSameApp(AppInfo item1, AppInfo item2) {
        if (item1 == null || item2 == null) {
            return false;
        }

        return item1.getPackageName().equals(item2.getPackageName());
    }

    @Override
    protected ItemHost createHolder(int position, ItemHost convertView) {
        // Returns null for a position outside 0 to getDataCount()-1. Each of types 4 to 9 has its
        // own builder; every other type, including those of the base class, gets a plain app row.
        ItemHost view = null;
        if (position >= 0 && position < getDataCount()) {
            int type = getCustomViewType(position);
            // 4~9 为本adapter扩展的item类型
            switch (type) {

                case 4 :
                    view = createAppItemView(position, convertView);
                    break;
                case 5 :
                    view = createSpecialAppView(position, convertView);
                    break;
                case 6 :
                    view = createAppWithListView(position, convertView);
                    break;
                case 7 :
                    view = createBannerView(position, convertView);
                    break;
                case 8 :
                    view = createBomView(position, convertView);
                    break;
                case 9 :
                    view = createTrItemView(position, convertView);
                    break;
                default :
                    view = createPlainAppView(position, convertView);
            }
        }

        return view;
    }

    /**
     * Builds or rebinds an ItemList row: a recycled PermissionPairList is given the new list,
     * otherwise a TrItemView is made, and bindItems runs in both cases. Returns null when the item
     * is not an ItemList.
     */
    private ItemHost createTrItemView(int position,
                                           ItemHost convertView) {

        Object item = getItem(position);
        PermissionPairList view;
        if (item instanceof ItemList) {
            ItemList bomInfo = (ItemList) item;

            if (convertView instanceof PermissionPairList) {
                view = (PermissionPairList) convertView;
                view.setData(bomInfo);
            } else {

                view = new TrItemView(this, getActivity(), bomInfo);
            }
            view.bindItems();
        } else {
            view = null;
        }
        return view;
    }

    /**
     * Follows the same pattern as createTrItemView, but with QuadItemRow, which gets no reference
     * to this adapter.
     */
    private ItemHost createBomView(int position, ItemHost convertView) {

        Object item = getItem(position);
        QuadItemRow view;
        if (item instanceof ItemList) {
            ItemList bomInfo = (ItemList) item;

            if (convertView instanceof QuadItemRow) {
                view = (QuadItemRow) convertView;
                view.setData(bomInfo);
            } else {

                view = new QuadItemRow(getActivity(), bomInfo);
            }
            view.bindItems();
        } else {
            view = null;
        }
        return view;
    }

    /**
     * A recycled FeaturedBannerView is rebound with bindData; otherwise a BannerItemView keeps
     * this adapter and the position. refresh and setListener run in both cases, so a recycled row
     * also gets this adapter as its listener.
     */
    private ItemHost createBannerView(int position, ItemHost convertView) {
        Object item = getItem(position);
        FeaturedBannerView view;
        if (item instanceof AppListInfo) {
            AppListInfo bannerInfo = (AppListInfo) item;

            if (convertView instanceof FeaturedBannerView) {
                view = (FeaturedBannerView) convertView;
                view.bindData(bannerInfo);
            } else {

                view = new BannerItemView(this, getActivity(), getListView(), bannerInfo, position);
            }
            view.refresh();
            view.setListener(this);
        } else {
            view = null;
        }
        return view;
    }

    /**
     * A recycled DoubleBannerItem keeps its earlier listener; only a new AppWithListView gets this
     * adapter as listener here.
     */
    private ItemHost createAppWithListView(int position, ItemHost convertView) {

        Object item = getItem(position);

        DoubleBannerItem view;
        if (item instanceof LaunchInfo) {
            LaunchInfo twoBannerInfo = (LaunchInfo) item;
            List items = twoBannerInfo.getItems();
            if (convertView instanceof DoubleBannerItem) {
                view = (DoubleBannerItem) convertView;
                view.bindItem(twoBannerInfo);
            } else {

                view = new AppWithListView(this, getActivity(), getListView(), twoBannerInfo, position);
                view.setListener(this);
            }
            // Both halves show only with two or more items: a null list or a single item hides
            // both, while three items show both.
            if (items == null || items.size() < 2) {
                view.setLeftVisible(false);
                view.setRightVisible(false);
            } else if (items.size() >= 2) {
                view.setLeftVisible(true);
                view.setRightVisible(true);
            }

        } else {
            view = null;

        }
        return view;

    }

    /**
     * Builds or rebinds a row for an InstalledAppItem; as in createAppWithListView, setListener
     * runs only on a new row.
     */
    private ItemHost createSpecialAppView(int position,
                                               ItemHost convertView) {

        Object item = getItem(position);
        BannerItem view;
        if (item instanceof InstalledAppItem) {
            InstalledAppItem appInfo = (InstalledAppItem) item;

            if (convertView instanceof BannerItem) {
                view = (BannerItem) convertView;
                view.bindItem(appInfo);
            } else {

                view = new SpecialAppView(this, getActivity(), getListView(), appInfo, position);
                view.setListener(this);
            }
            view.setTitle5(appInfo.getVersionName());
            // Version code 2 resets the banner; otherwise a non-empty size text is shown beside the title.
            if (appInfo.getVersionCode() == 2) {
                view.resetBanner();
            } else {
                // The size text needs the wrapped AppInfo; when it is missing, or the computed
                // text is empty, setSizeText is not called.
                if (appInfo.getAppInfo() != null) {
                    CharSequence sizeText = AppManager.getSizeTextWithDelta(getActivity(), appInfo.getAppInfo().getFileSize(), appInfo.getAppInfo().getAid(), appInfo.getAppInfo().getPackageName(), true);
                    if (!TextUtils.isEmpty(sizeText)) {
                        view.setSizeText(sizeText);
                    }
                }
            }
        } else {
            view = null;
        }
        return view;

    }

    /**
     * A null result turns the app back into a plain row (type 3). The result is cached by aid
     * either way, so onItemsChanged later marks that aid as type 4 even when its status is null.
     */
    @Override
    public void onDataLoaded(int position, long aid,
                         DownloadRecommInfo statusInfo) {
        // The position is an adapter position, so a banner at that row is returned here and then
        // ignored.
        Object item = getItem(position);
        if (item instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) item;
            if (statusInfo == null) {
                appInfo.setType(3);
            }

            appInfo.setStatusInfo(statusInfo);
            progressMap.put(aid, statusInfo);
        }
    }

    /**
     * 恢复已缓存的推荐状态
     *
     * @param appInfos
     */
    @Override
    protected void onItemsChanged(List appInfos) {
        // There is nothing to restore without cached results or without items.
        if (progressMap == null || progressMap.size() == 0 || appInfos == null
                || appInfos.size() == 0) {
            return;
        }
        // Every element must be an AppInfo, or the cast throws. Keys are the aid autoboxed to
        // Long, which matches how onDataLoaded stored them.
        for (AppInfo appInfo : (List<AppInfo>) appInfos) {
            if (progressMap.containsKey(appInfo.getAid())) {
                appInfo.setType(4);
                appInfo.setStatusInfo((DownloadRecommInfo) progressMap.get(appInfo.getAid()));
            }
        }
    }

    /**
     * Builds or rebinds a type 4 row that carries a recommendation holder. A recycled row gets its
     * holder from createRecommendHolder and rebinds it to the new status. A new row gets a fresh
     * holder with this adapter as callback, and onItemViewCreated runs. After either path the row
     * is collapsed, the holder redraws its icons and reuses items for the status, the background
     * is checked, the common fields are bound and HeightUpdateTask is posted.
     */
    protected ItemHost createAppItemView(int position,
                                              ItemHost convertView) {

        Object item = getItem(position);
        AppDownloadItem view;
        if (item instanceof AppInfo) {

            final AppInfo appInfo = (AppInfo) item;

            final DownloadRecommendHolder recomView;

            if (convertView instanceof AppDownloadItem) {

                view = (AppDownloadItem) convertView;
                view.bindAppInfo(appInfo);

                recomView = view.createRecommendHolder();

                recomView.setIndex(position);
                recomView.bindData(appInfo.getStatusInfo());
            } else {
                view = new AppDownloadItem(getActivity(), this, appInfo);
                view.setListener(this);
                recomView = new DownloadRecommendHolder(getActivity(), this,
                        appInfo.getStatusInfo());
                recomView.setIndex(position);
                recomView.setCallback(this);
                view.addRecommendWidget(recomView);
                onItemViewCreated(position, view, appInfo);
            }

            final AppDownloadItem appItem = view;
            // Collapses the row, so a recycled view that was left expanded is shown closed.
            appItem.expand(false);

            recomView.refreshIcons();

            recomView.reuseItems(appInfo.getStatusInfo());

            Drawable background = appItem.getBody().getBackground();
            if (background != listBackground) {
                listBackground = background;
                appItem.setBackground(DrawableUtils
                        .newDrawable(getActivity().getThemeDrawable(
                                R.drawable.bg_list_item)));
            }

            bindAppItem(position, view, appInfo);

            // Copies this row's height into bannerHeight 200 ms later; each bind posts one more
            // such task.
            getActivity().postDelayed(new HeightUpdateTask(this, view), 200L);

        } else {
            view = null;
        }

        return view;
    }

    /**
     * Builds or rebinds a plain app row; a recycled row keeps its listener and mode and only gets
     * the new AppInfo.
     */
    protected ItemHost createPlainAppView(int position,
                                               ItemHost convertView) {

        Object item = getItem(position);
        AppDownloadItem view;
        if (item instanceof AppInfo) {

            AppInfo appInfo = (AppInfo) item;

            if (convertView instanceof AppDownloadItem) {

                view = (AppDownloadItem) convertView;
                view.bindAppInfo(appInfo);
            } else {
                // Rows in mode 33 are built with the shared cachedItems list.
                if (viewMode == 33)
                    view = new AppDownloadItem(getActivity(), this, appInfo,
                            33, cachedItems);
                else
                    view = new AppDownloadItem(getActivity(), this, appInfo);
                view.setListener(this);
                onItemViewCreated(position, view, appInfo);
            }
            // The index is reset on every bind, so onOpClick reads the row's current position.
            view.setIndex(position);

            // The backgrounds are compared by identity: when the body background differs from the
            // last one seen, the row gets a new drawable made from the theme's bg_list_item.
            Drawable background = view.getBody().getBackground();
            if (background != listBackground) {
                listBackground = background;
                view.setBackground(DrawableUtils
                        .newDrawable(getActivity().getThemeDrawable(
                                R.drawable.bg_list_item)));
            }
            bindAppItem(position, view, appInfo);

        } else {
            view = null;
        }

        return view;
    }

    /**
     * Hook for subclasses, called only when a new row view is created and never for a recycled
     * one.
     */
    protected void onItemViewCreated(int position, AppDownloadItem appItem,
                                     AppInfo appInfo) {


    }


    /**
     * Fills the title, rating, bottom, bottom-right and center texts from the overridable getters,
     * and hides each part whose getter returns null. Rows of type 3 get this adapter as expand
     * listener and then onBindAppItem; any other type goes to onBindAppItemWithType with 4.
     */
    protected void bindAppItem(int position, AppDownloadItem view,
                               AppInfo appInfo) {
        view.setDownloadCount(appInfo.getUpdateType());
        view.setTitle(getDisplayName(position, appInfo));

        Float rating = getRating(position, appInfo);
        if (rating != null) {
            view.setRating(rating.floatValue());
            view.setRatingVisible(true);
        } else {
            view.setRatingVisible(false);
        }

        // Icons are cleared before the texts and hooks run, so a recycled row does not keep icons
        // from its earlier app.
        view.clearIcons();
        CharSequence primaryText = getPrimaryText(position, appInfo);
        if (primaryText != null) {
            view.setBottomInfo(primaryText);
            view.setBottomInfoVisible(true);
        } else {
            view.setBottomInfoVisible(false);
        }

        CharSequence extra = getExtraText(position, appInfo);

        if (extra != null) {
            view.setBottomRightText(extra);
            view.setBottomRightVisible(true);
        } else {
            view.setBottomRightVisible(false);
        }


        CharSequence secondaryText = getSecondaryText(position, appInfo);
        if (secondaryText != null) {
            view.setCenterInfo(secondaryText);
            view.setCenterInfoVisible(true);

        } else {
            view.setCenterInfoVisible(false);

        }

        if (appInfo.getType() == 3) {
            view.setExpandListener(this);
            onBindAppItem(view, appInfo);
        } else
            onBindAppItemWithType(view, appInfo, 4);

    }

    /**
     * Hook for rows whose AppInfo type is not 3; bindAppItem always passes 4 as the type.
     */
    protected void onBindAppItemWithType(AppDownloadItem view, AppInfo appInfo,
                                         int type) {

    }

    /**
     * Hook for type 3 rows; AppBindTask also calls it after a package change.
     */
    protected void onBindAppItem(AppDownloadItem view, AppInfo appInfo) {
    }

    /**
     * Returning null hides the bottom-right text.
     */
    protected CharSequence getExtraText(int position, AppInfo item) {
        return null;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {

        if (handleBannerClick(position)) {
            return;
        }
        // An empty data list ignores the click.
        if (items.size() == 0) {
            return;
        }
        AbsListView listView = getListView();
        MarketActivity activity = getActivity();

        if (listView instanceof ListView) {
            ListView lst = (ListView) listView;
            int headerViewsCount = lst.getHeaderViewsCount();
            position = position - headerViewsCount;
        }


        Object item = getItem(position);
        if (item instanceof AppInfo && activity != null) {
            AppInfo menuItem = (AppInfo) item;
            // The header-adjusted position, which still counts the banners above it, is stored as
            // the source position.
            menuItem.setSrcPosition(position);
            if (!menuItem.isHistoricalVersion()) {
                // The stat id is appended to the navigation path before the details screen opens.
                NavigationPath.appendPath(getStatId());
                openAppDetails(menuItem);
            }
        }
    }

    /**
     * Opens AppDetailsActivity with data type 1 and the AppInfo as its extra data.
     */
    protected void openAppDetails(AppInfo appInfo) {
        Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_DATA", appInfo);
        getActivity().startActivity(intent);
    }

    /**
     * 处理banner的点击事件，已处理时返回true
     *
     * @param position
     * @return
     */
    private boolean handleBannerClick(int position) {
        if (!hasBanner()) {
            return false;
        }

        // Header views are subtracted here on a local copy of the position; onItemClick subtracts
        // them again from its own parameter.
        AbsListView view = getListView();
        if (view instanceof ListView) {
            ListView lst = (ListView) getListView();
            int headerViewsCount = lst.getHeaderViewsCount();
            position = position - headerViewsCount;
        }

        Object item = getItem(position);
        if (!(item instanceof BaseInfo)) {
            return false;
        }

        BaseInfo banner = (BaseInfo) item;
        Logger.e("handleOnBannerItemClick");
        // The path entry comes from getColumnSpan(position, 0), which is 0 unless a subclass
        // overrides it.
        NavigationPath.appendPath(getColumnSpan(position, 0));

        // Type 5 always launches and consumes the click. Type 7 consumes the click even when its
        // count is 4 or less, and then nothing launches. Any other type returns false, so
        // onItemClick goes on.
        switch (getItemViewType(position)) {
            case 5 :
                InstalledAppItem appInfo = (InstalledAppItem) banner;
                clickReporter.dispatchLaunch(appInfo.getLaunchInfo(), position, getActivity(),
                        1, appInfo.getPackageName());

                return true;
            case 7 :
                AppListInfo bannerInfo = (AppListInfo) banner;
                if (bannerInfo.getCount() > 4L) {
                    clickReporter.dispatchLaunch(bannerInfo.getLaunchInfo(), position,
                            getActivity(), 1, bannerInfo.getPackageName());
                }
                return true;
            default :
                return false;
        }
    }

    /**
     * Subclasses return false to stop expandRecommend from posting recommendation updates.
     */
    protected boolean isRecommendEnabled() {
        return true;
    }

    @Override
    public void onOpClick(AppItemBase itemBase) {
        if (itemBase instanceof AppDownloadItem) {
            AppDownloadItem appItem = (AppDownloadItem) itemBase;
            // A row's data must be an AppInfo for this cast to hold.
            AppInfo appInfo = (AppInfo) appItem.getData();
            long aid = appInfo.getAid();
            int state = appItem.getState();
            switch (state) {
                case 0 :
                    NavigationPath.appendPath(getOpStatId(appItem.getState(),
                            itemBase.getIndex()));
                    appInfo.setSrcPosition(itemBase.getIndex());
                    getDownloadManager().downloadApp(getActivity(), appInfo);
                    expandRecommend(itemBase, appInfo, aid);
                    break;
                case 1 :
                    getDownloadManager().finishById(aid);
                    expandRecommend(itemBase, appInfo, aid);
                    break;
                case 2 :
                    getDownloadManager().updateDownloadAndNotify(aid, false, false);
                    break;
                case 4 :
                    getActivity().startActivityForBackupLauncher(appInfo.getPackageName(), appInfo.getAid());
                    if (appInfo.getFileType() == 3) {
                        SerialTaskExecutor.execute(new ProgressSyncTask(this, appInfo));
                    }
                    break;
                case 5 :
                    NavigationPath.appendPath(getOpStatId(appItem.getState(),
                            itemBase.getIndex()));
                    appInfo.setSrcPosition(itemBase.getIndex());
                    getDownloadManager().downloadApp(getActivity(), appInfo);
                    expandRecommend(itemBase, appInfo, aid);
                    break;
                case 6 :
                    getDownloadManager().retryById(aid);
                    expandRecommend(itemBase, appInfo, aid);
                    break;
                case 7 :
                    getDownloadManager().finishById(aid);
                    break;
                case 8 :
                    // State 8 takes its path entry from getExtraViewType directly, without the
                    // index that getOpStatId receives.
                    NavigationPath.appendPath(getExtraViewType(appItem.getState()));
                    appInfo.setSrcPosition(itemBase.getIndex());
                    getDownloadManager().downloadById(getActivity(), aid);
                    expandRecommend(itemBase, appInfo, aid);
                    break;
                case 9 :
                    getDownloadManager().removeById(aid);
                    break;
                default :
                    break;
            }
        }

    }

    /**
     * Posts ItemUpdateTask only when recommendations are enabled, the app is local, it is not a
     * hit item and the network is available; otherwise nothing happens.
     */
    private void expandRecommend(AppItemBase appItem, AppInfo appInfo, long aid) {
        Logger.e("expandRecommend RecomEnabled=" + isRecommendEnabled()
                + ",item.isRecom()=" + appInfo.isLocalApp()
                + ",!item.isHitItem()" + !appInfo.isHitItem());

        if (isRecommendEnabled() && appInfo.isLocalApp()
                && !appInfo.isHitItem()) {
            if (!MarketApplication.isNetworkUnavailable())
                getActivity().post(new ItemUpdateTask(this, appItem, appInfo, aid));
        }
    }

    /**
     * Defaults to getExtraViewType(state), so it is -1 unless overridden; the index is not used
     * here.
     */
    protected int getOpStatId(int state, int index) {
        return getExtraViewType(state);
    }

    protected int getExtraViewType(int state) {
        return -1;
    }

    /**
     * 刷新某一个id对应的item
     *
     * @param appId
     */
    private void refreshByAppId(long appId) {
        refreshItemById(appId, null);
    }

    /**
     * Walks the row views returned by hasFooter(), skips banner rows through isSpecialView, and
     * posts an ItemBindTask for each AppDownloadItem whose aid matches. The index passed is the
     * position in that view list, not an adapter position. An IndexOutOfBoundsException during the
     * walk is caught and handed to Logger.b.
     */
    private void refreshItemById(long value, Integer progress) {
        try {
            List views = hasFooter();
            AppDownloadItem view;
            for (int i = 0; i < views.size(); i++) {
                ItemHost host = (ItemHost) views.get(i);

                // isSpecialView has side effects: for banner views it may post AppDetailLoadTask
                // or BannerRefreshTask, so every refresh by id also refreshes those banners.
                if (isSpecialView(host)) {
                    continue;
                }

                if (host instanceof AppDownloadItem) {
                    view = (AppDownloadItem) host;
                } else {
                    continue;
                }
                // Every AppDownloadItem in the list must carry an AppInfo.
                AppInfo info = (AppInfo) view.getData();
                if (value == info.getAid()) {
                    final AppInfo finalInfo = info;
                    final int indexView = i;
                    final AppDownloadItem finalView = view;
                    final Integer finalProgress = progress;
                    getActivity().post(new ItemBindTask(this, finalView, finalProgress, indexView, finalInfo));
                }
            }

        } catch (IndexOutOfBoundsException e) {
            Logger.b(e);
        }
    }

    @Override
    public void onExpand(BaseListItem view) {
        if (!(view instanceof AppDownloadItem)) {
        }
    }

    @Override
    public void onCollapse(BaseListItem view) {
        if (!(view instanceof AppDownloadItem)) {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount,
                         int totalCount) {
        super.onScroll(view, firstVisible, visibleCount, totalCount);
        this.firstVisible = firstVisible;
        this.visibleCount = visibleCount;
    }

    @Override
    protected int fetchItems(List oldItems, List newItems,
                                int firstVisible, int lastVisible) {
        return 0;
    }

    /**
     * 有banner时 banner类的view返回true
     *
     * @param view
     * @return
     */
    protected boolean isSpecialView(ItemHost view) {
        // Without banners every view gives false and nothing is posted.
        if (hasBanner()) {
            if (view instanceof BannerItem) {

                BannerItem bannerItem = (BannerItem) view;

                // A BannerItem's data must be an InstalledAppItem; version code 1 also posts
                // AppDetailLoadTask for that row.
                InstalledAppItem installedAppItem = (InstalledAppItem) bannerItem
                        .getData();
                if (installedAppItem.getVersionCode() == 1) {
                    final BannerItem finalView = bannerItem;
                    getActivity().post(new AppDetailLoadTask(this, finalView));
                }
                return true;
            } else if (view instanceof DoubleBannerItem) {
                return true;
            } else if (view instanceof FeaturedBannerView) {
                FeaturedBannerView bannerView = (FeaturedBannerView) view;
                // A BannerRefreshTask is posted each time a featured banner is checked.
                getActivity().post(new BannerRefreshTask(this, bannerView));
                return true;
            }
        }

        return false;

    }

    private void refreshByPackage(String packageName) {
        refreshByPackageWithProgress(packageName, null);
    }

    /**
     * isSpecialView is not called here, so no banner tasks are posted. Only AppDownloadItem rows
     * whose package name is equal get an AppBindTask, with their index in the view list.
     */
    private void refreshByPackageWithProgress(String packageName,
                                              Integer progress) {
        // A null package name matches nothing, so the method returns at once.
        if (packageName == null) {
            return;
        }
        try {
            List views = hasFooter();
            AppDownloadItem appItem;
            for (int i = 0; i < views.size(); i++) {
                ItemHost host = (ItemHost) views.get(i);

                if (host instanceof AppDownloadItem) {
                    appItem = (AppDownloadItem) host;
                } else {
                    continue;
                }
                AppInfo appInfo = (AppInfo) appItem.getData();

                if (packageName.equals(appInfo.getPackageName())) {
                    final AppInfo finalAppInfo = appInfo;
                    final int finalI = i;
                    final AppDownloadItem finalAppItem = appItem;
                    final Integer finalProgress = progress;
                    getActivity().post(new AppBindTask(this, finalAppItem, finalProgress, finalI, finalAppInfo));
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.b(e);
        }
    }

    @Override
    public void onDownloadCreated(DownloadInfo info) {
        refreshByAppId(info.getBytesDownloaded());
    }

    @Override
    public void onDownloadStateChanged(long[] ids, int oldStatus) {
        // 开启静默安装时 忽略状态5的通知
        if (AppSettings.getInstance(getContext()).isRootQuickInstall()
                && oldStatus == 5) {
            return;
        }
        // A single id refreshes that row; zero ids or several ids refresh the whole adapter.
        if (ids.length == 1) {
            refreshByAppId(ids[0]);
        } else {
            refreshAdapter();
        }
    }

    @Override
    public void onDownloadProgressed(long id, long lastMod, long status) {
        refreshByAppId(id);
    }

    @Override
    public void onDownloadDeleted(long[] appInfo) {
        refreshAdapter();
    }

    @Override
    public void onPackageAdded(PackageInfo info,
                               boolean replacing) {
        // Installs and removals re-bind the rows whose AppInfo has this package name.
        refreshByPackage(info.packageName);
    }

    @Override
    public void onPackageRemoved(String packageName, boolean replacing) {
        refreshByPackage(packageName);
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Recommendation results keyed by aid as Long, where values may be null. onDataLoaded fills
     * it, onItemsChanged reads it, and this class never removes an entry.
     */
    private Map progressMap = new HashMap();

    @Override
    public void onProgress(int type, int progress, String packageName,
                           boolean isBackup) {
        // Any progress event refreshes the whole adapter; its arguments are not used.
        refreshAdapter();
    }

    @Override
    public void onInstallStart(long aid) {
        refreshByAppId(aid);
    }

    @Override
    public void onInstallEnd(long aid, boolean successed) {
        // A successful install triggers no row refresh here; a failed one re-binds the row.
        if (!successed)
            refreshByAppId(aid);
    }

    @Override
    public void onInstallCancel(long aid) {
        refreshByAppId(aid);
    }

    /**
     * Title that bindAppItem shows; it is the app name unless overridden.
     */
    protected CharSequence getDisplayName(int position, AppInfo appInfo) {
        return appInfo.getAppName();
    }

    /**
     * A null result hides the bottom info; AppBindTask also writes this text after a package
     * change.
     */
    protected abstract CharSequence getPrimaryText(int position, AppInfo appInfo);

    /**
     * A null result hides the center info.
     */
    protected abstract CharSequence getSecondaryText(int position,
                                                     AppInfo appInfo);

    /**
     * A null result hides the rating.
     */
    protected Float getRating(int position, AppInfo appInfo) {
        return appInfo.getAppStars();
    }

    protected String getPromulgateTime(int position, AppInfo appInfo) {
        return appInfo.getAppPromulgateTime();
    }

    /**
     * Path entry appended before the details screen opens; -1 unless overridden.
     */
    protected int getStatId() {
        return -1;
    }



    @Override
    protected int getExtraViewTypeCount() {
        // Six extra types, 4 to 9, on top of those of the base class.
        return 6 + super.getExtraViewTypeCount();
    }

    @Override
    protected int getCustomViewType(int state) {
        int type = -1;
        int bannerCount = 0;
        if (hasBanner()) {
            for (BaseInfo banner : ((CopyOnWriteArrayList<BaseInfo>) bannerItems)) {
                if (state == banner.getLevel() + getHeaderCount()) {
                    switch (banner.getVersionCode()) {
                        case 1 :
                        case 2 :
                            type = 5;
                            break;
                        case 8 :
                        case 9 :
                            type = 7;
                            break;
                        case 10 :
                            type = 8;
                            break;
                        case 11 :
                            type = 9;
                            break;
                        case 12 :
                            type = 6;
                            break;
                        default :
                            break;
                    }

                    // The matching banner is not counted, but the loop still checks the later
                    // banners so that the count of banners above stays correct.
                    continue;
                }
                if (state > banner.getLevel() + getHeaderCount()) {
                    bannerCount += 1;
                }
            }

        }

        // A banner with an unknown version code leaves the type at -1, so the row falls through to
        // the data item at the shifted position.
        if (type == -1 || type >= getViewTypeCount() + 1) {
            Object item = super.getItem(state - bannerCount);
            if (item instanceof AppInfo) {
                switch (((AppInfo) item).getType()) {
                    case 3 :
                        type = super.getCustomViewType(state);
                        break;
                    case 4 :
                        type = 4;
                        break;
                    default :
                        Logger.e(" can not find any type correspond to the data, please declare in the appropriate adapter");
                        type = super.getCustomViewType(state);
                        break;
                }
            } else {
                type = super.getCustomViewType(state);
            }
        }

        return type;
    }

    @Override
    public Object getItem(int position) {

        // A banner whose row equals the position is returned itself, and the first one in list
        // order wins if several share a row. Any other position is shifted down by the banners
        // above it, as in getCustomViewType.
        int bannerCount = 0;
        if (hasBanner()) {

            for (BaseInfo banner : ((CopyOnWriteArrayList<BaseInfo>) bannerItems)) {
                if (position == banner.getLevel() + getHeaderCount()) {
                    return banner;
                }
                if (position > banner.getLevel() + getHeaderCount()) {
                    bannerCount += 1;
                }
            }
        }
        return super.getItem(position - bannerCount);
    }

    @Override
    public int getDataCount() {
        // Banners add to the row count: 10 apps and 2 banners give 12.
        return hasBanner() ? super.getDataCount() + bannerItems.size() : super.getDataCount();
    }

    protected boolean hasBanner() {
        // A null banner list and an empty one both count as no banners.
        return bannerItems != null && bannerItems.size() > 0;
    }

    /**
     * Does nothing without banners. Otherwise it removes the banner, drops its stored record,
     * passes the remaining banners to setBannerList and broadcasts the change through
     * AppStateNotifier.
     */
    @Override
    public void removeBanner(BaseInfo banner) {
        if (hasBanner()) {
            bannerItems.remove(banner);
            getAppManager().addBanner(banner);
            setBannerList(bannerItems);
            notifyBannerChanged(banner);
        }
    }

    /**
     * These return 0 unless overridden. The banner row views built here read them through their
     * adapter reference as keys, column types, path ids and stat ids.
     */
    public int getColumnSpan(int position, int column) {
        return 0;
    }

    public int getRowSpan(int position) {
        return 0;
    }

    public int getColumnCount() {
        return 0;
    }

    public int getRowCount() {
        return 0;
    }

    /**
     * The three listener methods below all go through the AppStateNotifier singleton returned
     * here.
     */
    private AppStateNotifier onOptionChanged() {
        return AppStateNotifier.getInstance();
    }

    public void addListener(StateListener listener) {
        onOptionChanged().addListener(listener);
    }

    public void removeListener(StateListener listener) {
        onOptionChanged().removeListener(listener);
    }

    public void notifyBannerChanged(BaseInfo banner) {
        onOptionChanged().notifyListeners(banner);
    }

    @Override
    public void onStateChanged(BaseInfo info) {
        if (bannerItems != null) {
            dataChanged = true;
            for (BaseInfo baseInfo : ((CopyOnWriteArrayList<BaseInfo>) bannerItems)) {
                if (baseInfo != null && baseInfo.getPackageName() != null
                        && baseInfo.getPackageName().equals(info.getPackageName())
                        && baseInfo.getType() == info.getType()) {
                    bannerItems.remove(baseInfo);
                }
            }
            setBannerList(bannerItems);

        }
    }

    /**
     * Number of rows before the first data row, used to place banners; 0 unless overridden.
     */
    protected int getHeaderCount() {

        return 0;
    }


}
