/*
 * Builds the four home tabs (featured, soaring, necessary and try-fresh, in tabTitleIds order).
 * fillPageContent runs one request per position and writes into list fields of this page, and
 * createPageView wraps those same lists in a view and adapter, so the lists are cleared and
 * refilled in place rather than replaced. Each request gets a callback object that pushes
 * refreshed data back into these fields and adapters. The featured tab is either a two-column grid
 * with featuredAdapter or a single-column list with featuredListAdapter, chosen by
 * shouldShowBanners. onResume and onPause register and unregister every adapter that has been
 * built.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用首页的展现主题
 */
public class TabbedHomePage extends EmptyNavigationTab {

    /**
     * Host activity from the constructor; shouldShowBanners reads density and preferences through
     * it, and onPageChanged uses it to remove the uninstall tip.
     */
    private MainActivity mainActivity;

    /**
     * Title resources in page order; the length of this array is the tab count, so positions 0 to
     * 3 in every switch below line up with these four titles.
     */
    private static final int[] tabTitleIds = new int[] {R.string.tab_featured, R.string.tab_soaring,
            R.string.tab_necessary, R.string.tab_try_fresh};

    // 精选页面

    GridContentView featuredGridView;
    /**
     * Adapter of the two-column featured grid; it stays null when the single-column list is built,
     * and several methods use that nullness to tell which layout is live.
     */
    BannerListAdapter featuredAdapter;

    MarketListView featuredListView;
    /**
     * Adapter of the single-column featured list; null in the grid layout.
     */
    RecommendGridListAdapter featuredListAdapter;

    /**
     * Banner header panel for whichever featured view exists; RecommendGridListAdapter reads it in
     * its constructor, and onDestroy detaches it and sets it to null.
     */
    RecommendPanel bannerController;
    private View bannerView;

    /**
     * Featured apps, shared by reference with the featured adapters, so every refresh clears and
     * refills this list instead of assigning a new one.
     */
    List featuredItems = new ArrayList(40);
    /**
     * Banner entries for the featured tab; after filterBannerItems the header entries are gone
     * from it and, in the grid layout, every non-null entry has an even level.
     */
    List bannerItems = new ArrayList();
    /**
     * Header entry pulled out of bannerItems by filterBannerItems, or null when none matched; it
     * is handed to the banner panel.
     */
    private ItemList headerBanner = null;
    /**
     * Banner slot list written by the featured request and by UpdateBannerTask, and passed to the
     * panel's updateHeader.
     */
    List bannerSlots = new ArrayList(3);

    // 飙升页面

    private MarketListView soaringListView;
    /**
     * Soaring adapter; null until page 1 is built, which RecommendDataCallback checks before using
     * it.
     */
    SoaringListAdapter soaringAdapter;
    private List soaringItems = new ArrayList(20);
    private List soaringExtras = new ArrayList();

    // 试用页面
    private MarketListView tryFreshListView;
    /**
     * Try-fresh adapter, built in the constructor rather than in createPageView, so callbacks and
     * lifecycle methods can reach it before page 3 has a view.
     */
    GiftAdapter tryFreshAdapter;
    private List tryFreshItems = new ArrayList();
    private List tryFreshBanners = new ArrayList(20);
    /**
     * Total reported by the try-fresh request; this same AtomicInteger goes to the adapter through
     * setData, so set() here is what the adapter reads.
     */
    private AtomicInteger tryFreshCount = new AtomicInteger(0);

    // 必备页面

    private MarketListView necessaryListView;
    /**
     * Necessary-tab adapter; FeedbackDataCallback updates its groups once it exists.
     */
    NecessaryAppListAdapter necessaryAdapter;
    private List necessaryItems = new ArrayList(20);
    /**
     * Ids written by the necessary request and shared with the necessary adapter.
     */
    private Set necessaryIds = new HashSet();
    /**
     * Header entries filled by the necessary request; page 2 adds a header view only when this
     * holds two or more.
     */
    private ItemList necessaryHeaderData = new ItemList();
    private PermissionPairList necessaryHeader;

    public TabbedHomePage(MainActivity mainActivity, boolean requestCacheData) {
        super(mainActivity, requestCacheData);
        this.mainActivity = mainActivity;
        // The adapter gets no data or view yet; createPageView attaches them for page 3.
        this.tryFreshAdapter = new GiftAdapter(mainActivity, null, null, null, null);
    }

    /**
     * 返回精选页当前使用的列表视图
     */
    private AbsListView getFeaturedView() {
        // The grid wins when both views exist; the result is null before page 0 is built.
        return featuredGridView != null ? featuredGridView : featuredListView != null ? featuredListView : null;
    }

    @Override
    public int getTabCount() {
        return tabTitleIds.length;
    }

    @Override
    public CharSequence getTabTitle(int position) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return getActivity().getThemeString(tabTitleIds[position]);
    }

    @Override
    public boolean fillPageContent(int position, View view) {
        // 200 is the success code; an index with no case keeps it and returns true without making
        // a request.
        int resultCode = 200;
        switch (position) {
            case 0: {
                // All three lists are cleared first because loadRecommend writes into them
                // directly rather than returning new ones.
                bannerSlots.clear();
                featuredItems.clear();
                bannerItems.clear();

                RecommendCacheCallback featuredCallback = new RecommendCacheCallback(this);
                HomeRecommendRequest featuredRequest = new HomeRecommendRequest(getActivity());
                // featuredCallback is the RecommendCacheCallback that applies refreshed data for
                // this tab.
                featuredRequest.setListener2(featuredCallback);
                resultCode = featuredRequest.loadRecommend(bannerSlots, featuredItems, bannerItems, getPagePath());
                // 设置批量下载
                AppPrefs appPrefs = AppPrefs.getInstance(getActivity());
                // When this preference is on, the featured list is also handed to the download
                // manager as its batch list.
                if (appPrefs.isDownNoContentUseHome()) {
                    DownloadManager2.getInstance(getActivity()).setBatchList(featuredItems);
                }

                // 取出头部Banner并修正Banner位置
                filterBannerItems(bannerItems, featuredItems);

                // filterBannerItems has already run whatever the result. A non-200 code returns
                // false only when isFailureCode accepts it; any other code falls through to true.
                if (200 != resultCode && CachedRequest.isFailureCode(resultCode)) {
                    return false;
                }
                break;
            }
            case 1: {
                soaringItems.clear();
                soaringExtras.clear();
                // Results go to temporary lists and are copied in only on 200, so after a non-200
                // result the tab lists stay empty from the clear above.
                List tempAppItems = new ArrayList(20);
                List tempGames = new ArrayList();
                RecommendDataCallback dataCallback = new RecommendDataCallback(this);
                HomeSoaringRequest request = new HomeSoaringRequest(getActivity());
                request.setPath(getPagePath());
                request.setListener(dataCallback);
                // Starts at 0 and asks for 20 items.
                resultCode = request.setRequestArgs(0,
                        20, "1", "1")
                        .setResponseArgs(tempAppItems, tempGames).execute();
                if (200 == resultCode) {
                    soaringItems.addAll(tempAppItems);
                    soaringExtras.addAll(tempGames);
                } else if (CachedRequest.isFailureCode(resultCode)) {
                    return false;
                }
                break;
            }
            case 2: {
                necessaryItems.clear();
                List tempItems = new ArrayList(10);

                // FeedbackDataCallback passes refreshed groups to necessaryAdapter once that
                // adapter exists.
                FeedbackDataCallback feedbackDataCallback = new FeedbackDataCallback(this);
                NecessarySoftRequest necessarySoftRequest = new NecessarySoftRequest(getActivity());
                necessarySoftRequest.setListener(feedbackDataCallback);
                necessarySoftRequest.setPath(getPagePath());
                // necessaryIds and necessaryHeaderData are written directly whatever the code,
                // while the items wait for a 200.
                resultCode = necessarySoftRequest.setRequestArgs(0, 10)
                        .setResponseArgs(tempItems, necessaryIds, necessaryHeaderData)
                        .execute();
                if (200 == resultCode) {
                    necessaryItems.addAll(tempItems);
                } else if (CachedRequest.isFailureCode(resultCode)) {
                    return false;
                }
                break;
            }
            case 3: {
                tryFreshItems.clear();
                tryFreshBanners.clear();
                // The shared count is reset along with the lists, so a failed reload does not keep
                // the old total.
                tryFreshCount.set(0);

                List tempActivities = new ArrayList(20);
                List tempGifts = new ArrayList();
                // Local counter, copied into tryFreshCount only on success.
                AtomicInteger total = new AtomicInteger();

                TryFreshListRequest request = new TryFreshListRequest(getContext());
                NecessaryDataCallback callback = new NecessaryDataCallback(this);
                request.setPath(getPagePath());
                request.setListener(callback);
                // Asks from start 0 with a count of 3.
                request.setRequestArgs(0, 3);
                request.setResponseArgs(tempActivities, tempGifts, total);
                resultCode = request.execute();

                if (200 == resultCode) {
                    // The first result list goes to tryFreshBanners and the second to
                    // tryFreshItems.
                    tryFreshCount.set(total.get());
                    tryFreshBanners.addAll(tempActivities);
                    tryFreshItems.addAll(tempGifts);
                } else if (CachedRequest.isFailureCode(resultCode)) {
                    return false;
                }
                break;
            }
        }
        return true;
    }

    /** 取出头部Banner并修正Banner位置 */
    void filterBannerItems(List bannerItems, List featuredItems) {
        // Reset first, so a refresh that has no header entry drops the previous one.
        headerBanner = null;
        boolean bannerEnabled = shouldShowBanners();
        // After a removal, i steps back so the entry that shifted into slot i is checked; e.g. in
        // [a, h, b], removing h at 1 moves b to 1, and b is visited next.
        for (int i = 0; i < bannerItems.size(); i++) {
            BaseInfo info = (BaseInfo) bannerItems.get(i);
            // Null entries are skipped and left in the list.
            if (info == null)
                continue;
            // Entries with version code 10 or 11 are removed; when several match, the last one
            // becomes headerBanner.
            if (info.getVersionCode() == 10
                    || info.getVersionCode() == 11) {
                headerBanner = (ItemList) info;
                bannerItems.remove(i);
                i--;
            } else if (bannerEnabled && info.getLevel() % 2 == 1) {
                Logger.warn("Invalid banner position " + info.getLevel() + ",fix by + 1!");
                info.setLevel(info.getLevel() + 1);
            }
        }
        // Runs after every filtering, including the refresh path through RecommendCacheCallback.
        AppManager.getInstance(getActivity()).loadBanners();
    }

    /**
     * 是否使用双列网格展示精选页
     */
    private boolean shouldShowBanners() {
        AppPrefs appPrefs = AppPrefs.getInstance(mainActivity);
        // Needs both a high-density screen and the preference; filterBannerItems and
        // createPageView use this same test.
        return mainActivity.isHeightDensity()
                && appPrefs.isDoubleColumnFeature();
    }

    @Override
    public View createPageView(int position) {
        View view = null;
        MarketActivity owner = getActivity();
        // Without an activity no page is built and the caller gets null.
        if (owner == null) {
            return null;
        }
        FloatingBannerView v = null;
        switch (position) {
            case 0:
                v = new FloatingBannerView(getActivity());
                // Two-column grid: panel first, then the adapter with the panel's view as its
                // header, then updateFeaturedAdapter, then attach and register.
                if (shouldShowBanners()) {
                    // 双列
                    featuredGridView = new GridContentView(getActivity());
                    featuredGridView.setNumColumns(2);
                    // The panel is created before the adapter because the adapter takes it as an
                    // argument.
                    bannerController = new RecommendPanel(getActivity(), this, featuredGridView, bannerSlots, headerBanner, 1, true);
                    bannerView = bannerController.getView();
                    featuredAdapter = new BannerListAdapter(getActivity(), featuredItems, bannerItems, featuredGridView,
                            bannerController);
                    featuredAdapter.setHeaderView(bannerView);
                    featuredAdapter.setPageListener(this);
                    // Panel and adapter both exist at this point, which updateFeaturedAdapter
                    // needs before it does anything.
                    updateFeaturedAdapter();
                    featuredGridView.setTabIndicator(getTabBar());
                    featuredGridView.setAdapter(featuredAdapter);
                    featuredGridView.setNextFocusDownId(getTabBar().getId());
                    featuredAdapter.register();
                    v.setContent(featuredGridView);
                } else {
                    // 单列
                    featuredListView = new MarketListView(getActivity());
                    // The panel must be set before RecommendGridListAdapter is built, since that
                    // adapter's constructor reads bannerController from this page.
                    bannerController = new RecommendPanel(getActivity(), this, featuredListView, bannerSlots, headerBanner, 1);
                    bannerView = bannerController.getView();
                    featuredListAdapter = new RecommendGridListAdapter(this, getActivity(), featuredItems, bannerItems,
                            featuredListView, 33);
                    featuredListAdapter.setPageListener(this);
                    featuredListAdapter.setHasMore(false);
                    featuredListAdapter.setHeaderView(bannerView);

                    // Pushes the slots and the header entry into the panel before the adapter is
                    // attached.
                    updateFeaturedListAdapter();
                    featuredListView.setTabIndicator(getTabBar());
                    featuredListView.setAdapter(featuredListAdapter);
                    featuredListView.setNextFocusDownId(getTabBar().getId());
                    featuredListAdapter.register();
                    v.setContent(featuredListView);
                }
                // 获取反馈信息的请求
                fetchFeedback();

                view = v;

                // The gifViews index matches the page position. Page 3 gets no floating
                // banner.
                gifViews[0] = new GifMovieView(getActivity());
                addIgnoredView(gifViews[0]);
                v.setBanner(gifViews[0], 4);
                break;
            case 1:
                v = new FloatingBannerView(getActivity());
                view = v;
                soaringListView = new MarketListView(getActivity());
                // Shares soaringItems and soaringExtras filled by fillPageContent; the page path
                // becomes the adapter's sort key for its later page requests.
                soaringAdapter = new SoaringListAdapter(this, getActivity(),
                        soaringItems, soaringExtras, soaringListView, getPagePath());
                soaringAdapter.setPageListener(this);
                soaringListView.setTabIndicator(getTabBar());
                MarketActivity.addTextLink(getActivity(), soaringListView, 8);
                soaringListView.setAdapter(soaringAdapter);
                soaringListView.setNextFocusDownId(getTabBar().getId());
                soaringAdapter.register();
                v.setContent(soaringListView);

                gifViews[1] = new GifMovieView(getActivity());
                addIgnoredView(gifViews[1]);
                v.setBanner(gifViews[1], 8);
                break;
            case 2:
                v = new FloatingBannerView(getActivity());
                necessaryListView = new MarketListView(getActivity());
                // Shares necessaryItems and necessaryIds filled by fillPageContent.
                necessaryAdapter = new NecessaryAppListAdapter(getActivity(), necessaryItems, necessaryListView, necessaryIds, getPagePath());
                necessaryAdapter.setPageListener(this);
                necessaryListView.setTabIndicator(getTabBar());
                MarketActivity.addTextLink(getActivity(), necessaryListView, 16);
                necessaryListView.setNextFocusDownId(getTabBar().getId());
                necessaryAdapter.registerListeners();

                // 必备首页头部
                if (necessaryHeaderData.getItems().size() >= 2) {                            // 小于2条不显示
                    // Added before setAdapter below, because ListView before Android 4.4 throws if
                    // a header is added after its adapter is set.
                    necessaryHeader = new RecommendHeaderView(this, getActivity(), necessaryHeaderData);
                    necessaryListView.addHeaderView(necessaryHeader.getItemView());
                    necessaryHeader.bindItems();
                }
                necessaryListView.setAdapter(necessaryAdapter);
                v.setContent(necessaryListView);

                gifViews[2] = new GifMovieView(getActivity());
                addIgnoredView(gifViews[2]);
                v.setBanner(gifViews[2], 16);

                view = v;
                break;
            case 3:
                tryFreshListView = new MarketListView(getActivity());
                // Attaches the lists, view and shared count to the adapter made in the
                // constructor.
                tryFreshAdapter.setData(tryFreshBanners, tryFreshItems, tryFreshListView, tryFreshCount);
                tryFreshAdapter.setPageListener(this);
                tryFreshListView.setTabIndicator(getTabBar());
                MarketActivity.addTextLink(getActivity(), tryFreshListView, 32);
                tryFreshListView.setAdapter(tryFreshAdapter);
                tryFreshListView.setNextFocusDownId(getTabBar().getId());
                tryFreshAdapter.register();
                tryFreshAdapter.onOptionChanged();

                // Page 3 returns the list itself, with no floating banner wrapper and no gifViews
                // entry.
                view = tryFreshListView;
                break;
        }
        return view;
    }

    @Override
    public void loadPage(int position) {
        // Outside MainActivity the menu step is skipped; the adapter refresh always runs.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateMenuVisibility(false);
        }
        refreshPageAdapter(position);
        Logger.debug("==  onPageRefresh position" + position);
    }

    @Override
    public void onPageChanged(int position, boolean isDragging) {
        super.onPageChanged(position, isDragging);
        refreshPageAdapter(position);
        Logger.debug("====" + " " + this + " onPageDocked position:" + position + " getSelection:" + getSelectionCode() + " isDragging:" + isDragging);
        // Any page but 2 removes the uninstall tip.
        if (position != 2) {
            mainActivity.removeUninstallTip();
        }
        // Each arrival on page 3 records one TRY_FRESH event.
        if (position == 3) {
            BehaviorAnalyzer.getInstance(getActivity()).recordEvent("TRY_FRESH", 1);
        }
    }

    private void refreshPageAdapter(int position) {
        // 如果Item配置标识改变,则刷新
        if (position == 0) {
            // Only pages 0 and 1 refresh here. On page 0 the grid adapter wins, and the
            // single-column adapter goes through the changed-flag check shared with page 1.
            if(featuredAdapter != null)
                refreshFeaturedAdapter(featuredAdapter);
            else if(featuredListAdapter != null)
                refreshSoaringAdapter(featuredListAdapter);
        } else if (position == 1) {
            // 飙升页面
            refreshSoaringAdapter(soaringAdapter);
        }
    }

    /** 更新推荐页的Item列表 */
    private void refreshFeaturedAdapter(BannerListAdapter adapter) {

        if (adapter == null)
            return;
        // releaseAllItems decides whether anything changed; only then is the banner dirty flag
        // cleared and the view refreshed.
        boolean changed = adapter.releaseAllItems();
        if (changed) {
            adapter.setBannerDirty(false);
            getActivity().refreshAdapterViewSafe(adapter);
        }
    }

    private void refreshSoaringAdapter(AppListAdapter soaringAdapter) {
        // The flag is cleared before refreshing, so a later page switch redraws only after new
        // data marks it changed again.
        if (soaringAdapter != null && soaringAdapter.isDataChanged()) {
            soaringAdapter.setDataChanged(false);
            getActivity().refreshAdapterViewSafe(soaringAdapter);
        }
    }

    @Override
    public void setCurrentBottomVisible(boolean visibility) {
        super.setCurrentBottomVisible(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each built adapter re-registers and redraws; tryFreshAdapter also gets onOptionChanged,
        // matching page 3's setup in createPageView.
        if (featuredAdapter != null) {
            featuredAdapter.register();
            getActivity().refreshAdapterViewSafe(featuredAdapter);
        }
        if (featuredListAdapter != null) {
            featuredListAdapter.register();
            getActivity().refreshAdapterViewSafe(featuredListAdapter);
        }
        // The banner panel's adapter is reactivated here; onPause sets it inactive.
        if (bannerController != null && bannerController.getAdapter() != null)
            bannerController.getAdapter().setActive(true);
        if (soaringAdapter != null) {
            soaringAdapter.register();
            getActivity().refreshAdapterViewSafe(soaringAdapter);
        }
        if (necessaryAdapter != null) {
            necessaryAdapter.registerListeners();
            getActivity().refreshAdapterViewSafe(necessaryAdapter);
        }
        if (tryFreshAdapter != null) {
            tryFreshAdapter.register();
            tryFreshAdapter.onOptionChanged();
            getActivity().refreshAdapterViewSafe(tryFreshAdapter);
        }
    }

    @Override
    public void onPause() {
        // Reverses onResume for every built adapter; the try-fresh adapter has unregister here and
        // unregisterListeners in onDestroy.
        super.onPause();
        if (featuredAdapter != null) {
            featuredAdapter.unregister();
        }
        if (featuredListAdapter != null) {
            featuredListAdapter.unregister();
        }
        if (bannerController != null && bannerController.getAdapter() != null)
            bannerController.getAdapter().setActive(false);
        if (soaringAdapter != null) {
            soaringAdapter.unregister();
        }
        if (necessaryAdapter != null) {
            necessaryAdapter.unregisterListeners();
        }
        if (tryFreshAdapter != null) {
            tryFreshAdapter.unregister();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the panel, removes the try-fresh listeners and unhooks the grid from its
        // adapter; the list views keep their adapters.
        if (bannerController != null) {
            bannerController.onDetached();
            bannerController = null;
        }
        if (tryFreshAdapter != null) {
            tryFreshAdapter.unregisterListeners();
        }
        if (featuredGridView != null) {
            featuredGridView.setAdapter(null);
            featuredGridView = null;
        }
    }

    private void fetchFeedback() {
        Logger.info("Fetch Feedback List");
        // Path and activity are read on the calling thread; FeedbackFetchTask runs on
        // SerialTaskExecutor and posts its toast back through this page.
        final String feedbackKey = NavigationPath.getPath();
        final MarketActivity owner = getActivity();
        SerialTaskExecutor.execute(new FeedbackFetchTask(this, owner, feedbackKey));
    }

    @Override
    public boolean shouldSwitchContent(int index) {
        // Pages 1 to 3 switch only when they hold data, and page 1 needs items or extras, e.g. no
        // items but two extras still switches; page 0 and any other index always return true.
        switch (index) {
            case 2:
                if (necessaryItems.size() == 0)
                    return false;
                break;
            case 1:
                if (soaringItems.size() == 0 && soaringExtras.size() == 0)
                    return false;
                break;
            case 3:
                if (tryFreshItems.size() == 0 && tryFreshBanners.size() == 0)
                    return false;
                break;
        }
        return true;
    }

    @Override
    public int getPageType() {
        // 首页
        return 1048576;
    }

    @Override
    public int getPageRequestCode(int selection) {
        // Selections outside 0 to 3 return 0.
        int requestCode = 0;
        switch (selection) {
            case 0:
                requestCode = 1048577;
                break;
            case 1:
                requestCode = 1048578;
                break;
            case 2:
                requestCode = 1048579;
                break;
            case 3:
                requestCode = 1048581;
                break;
        }
        return requestCode;
    }

    @Override
    public int getPageStyleCode(int viewPagerIndex) {
        // Indexes outside 0 to 3 return 0.
        int styleCode = 0;
        switch (viewPagerIndex) {
            case 0:
                styleCode = 1114112;
                break;
            case 1:
                styleCode = 2031616;
                break;
            case 2:
                styleCode = 1245184;
                break;
            case 3:
                styleCode = 1835008;
                break;
        }
        return styleCode;
    }

    @SuppressWarnings("unchecked")
    final void updateFeaturedAdapter() {
        // Does nothing until both the panel and the grid adapter exist; the header is rebuilt from
        // bannerSlots and headerBanner before the adapter view is refreshed.
        if (bannerController != null && featuredAdapter != null) {
            bannerController.updateHeader(featuredGridView, bannerSlots);
            bannerController.setData(headerBanner);
            bannerController.refreshHeader();
            bannerController.refreshBanner();
            getActivity().refreshAdapterViewSafe(featuredAdapter);
        }
    }

    final void updateFeaturedListAdapter() {
        // Same steps as updateFeaturedAdapter, for the single-column list.
        if (bannerController != null && featuredListAdapter != null) {
            bannerController.updateHeader(featuredListView, bannerSlots);
            bannerController.setData(headerBanner);
            bannerController.refreshHeader();
            bannerController.refreshBanner();
            getActivity().refreshAdapterViewSafe(featuredListAdapter);
        }
    }

    @Override
    public void scrollPageToTop(int position) {
        switch (position) {
            case 0: {
                // Each page checks its view for null, since a view stays null until createPageView
                // builds that page.
                if (getFeaturedView() != null) {
                    getFeaturedView().setSelection(0);
                }
                break;
            }
            case 2: {
                if (necessaryListView != null) {
                    necessaryListView.setSelection(0);
                }
                break;
            }
            case 1: {
                if (soaringListView != null) {
                    soaringListView.setSelection(0);
                }
                break;
            }
            case 3: {
                if (tryFreshListView != null) {
                    tryFreshListView.setSelection(0);
                }
                break;
            }
        }
    }
}
