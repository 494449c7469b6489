/*
 * Builds the apps section of the main screen as up to three tabs (trend, category, daily), each
 * with its own item and extras lists. initTabs runs from onInit before the base setup, reads
 * AppPrefs to decide whether the daily tab exists, and rewrites the static tab indices and titles,
 * so every index comparison here depends on it. fillPageContent loads a tab's lists through a
 * request object with a callback (ResultDispatcher, CategoryCallback or TrendCallback).
 * createPageView wraps a MarketListView and an adapter over the same lists in a
 * FloatingBannerView. Tab selection, page change, resume and pause refresh, register or unregister
 * the trend and daily adapters.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class AppsTabPage extends EmptyNavigationTab implements BackHandler {
    /**
     * Static and replaced by initTabs, so every instance shares the titles from the latest init;
     * getTabCount follows this array's length.
     */
    private static int[] tabTitles = new int[]{
            R.string.tab_apps_trend, R.string.tab_apps_category, R.string.tab_apps_daily};

    public static int trendTab = 0;
    public static int categoryTab = 1;
    public static int dailyTab = 2;

    /**
     * Tab positions in the default order (trend, category, daily), used by launch codes.
     */
    public static final int FIRST_PAGE_INDEX = 0;
    public static final int SECOND_PAGE_INDEX = 1;
    public static final int THIRD_PAGE_INDEX = 2;

    private boolean showDaily;
    /**
     * Passed as an output list to the trend load and then to RecommendPanel in createPageView.
     */
    List headerItems = new ArrayList<>(3);
    /**
     * Pinned trend entry taken out of the ads results; it stays null until a trend load finds an
     * entry with version code 10.
     */
    ItemList topItemList = null;
    /**
     * Read again from AppPrefs before each trend load and passed to loadTopList.
     */
    int tabState = 0;
    boolean refreshed = false;

    private List dailyItems = new ArrayList<>(20);
    ;
    private List dailyExtras = new ArrayList<>();
    private MarketListView dailyListView;
    AppInfoAdapter dailyAdapter;
    RecommendPanel trendPanel;
    private View trendHeaderView;

    MarketListView trendListView;
    private MarketListView categoryListView;
    ListStatAdapter trendAdapter;
    CategoryListAdapter categoryAdapter;


    private List trendItems = new ArrayList<>(20);
    private List trendExtras = new ArrayList<>();
    private List pendingItems = new ArrayList<>(1);
    private List categoryItems = new ArrayList<>();
    private List categoryExtras = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param owner
     * @param myEnabled
     */
    public AppsTabPage(MainActivity owner, boolean myEnabled) {
        super(owner, myEnabled);
    }


    @Override
    public int getTabCount() {
        return tabTitles.length;
    }


    @Override
    public CharSequence getTabTitle(int i) {
        // i indexes tabTitles, so it must be below getTabCount; the text comes from the activity's
        // theme string lookup.
        return getActivity().getThemeString(tabTitles[i]);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public boolean fillPageContent(int i, View convertView) {
        // Only the daily request reads startNo, so it always starts at 0 with a page size of 20.
        int startNo = 0;

        // Stays true unless a request returns a code that CachedRequest treats as failure, or the
        // category tab is offline; other non-200 codes count as success with no new data.
        boolean success = true;

        if (i == trendTab) {
            // Cleared on every trend load, so a reload replaces the extras rather than adding to them.
            trendExtras.clear();

            ArrayList adsItems = new ArrayList();
            ArrayList newItems = new ArrayList<>(20);
            ResultDispatcher t = new ResultDispatcher(this);
            HotTopList mTopAppList = new HotTopList(getActivity());
            mTopAppList.setListener3(t);
            tabState = AppPrefs.getInstance(getActivity()).getTabState();
            // newItems, adsItems and headerItems are passed as output lists; 200 means data
            // arrived.
            int ret = mTopAppList.loadTopList(newItems, adsItems, headerItems, "1", getPagePath(), tabState);
            if (200 == ret) {
                // Items are added to whatever earlier loads left; only trendExtras is reset on
                // each load.
                trendItems.addAll(newItems);
                // 取出置顶项，其余作为附加数据
                for(int k=0;k<adsItems.size();k++) {
                    // Every entry in adsItems must be a BaseInfo, or this cast throws
                    // ClassCastException.
                    BaseInfo adsItem = (BaseInfo) adsItems.get(k);
                    if(adsItem.getVersionCode()==10) {
                        topItemList = (ItemList) adsItem;
                        // The loop breaks right after the removal, so the shifted indices are
                        // never read and only the first entry with version code 10 becomes
                        // topItemList.
                        adsItems.remove(topItemList);
                        break;
                    }
                }
                // Whatever is left becomes the trend extras, including every ads entry when no
                // pinned entry was found.
                trendExtras.addAll(adsItems);
            } else if (CachedRequest.isFailureCode(ret)) {
                success = false;
            }
        } else if (i == dailyTab) {
            ArrayList extrasList = new ArrayList();
            ArrayList newsList = new ArrayList<>(20);

            // CategoryCallback pushes later results into dailyAdapter, so it serves this daily
            // request.
            CategoryCallback wrapPreparer = new CategoryCallback(this);
            TopSubCategoryRequest request = new TopSubCategoryRequest(getContext());
            request.setListener(wrapPreparer);
            request.setPath(getPagePath());

            int result = request
                    .setParams(Integer.valueOf(startNo), Integer.valueOf(20), "1", "1")
                    .setResponseArgs(newsList, extrasList).request();

            if (200 == result) {
                // Like the trend items, daily results are added to the existing lists rather than
                // replacing them.
                dailyItems.addAll(newsList);
                dailyExtras.addAll(extrasList);
            } else {
                if (CachedRequest.isFailureCode(result)) {
                    success = false;
                }
            }
        } else if (i == categoryTab) {
            // TrendCallback updates categoryAdapter, so it serves this category request.
            TrendCallback impl = new TrendCallback(this);
            CategoryListTagRequest preparer = new CategoryListTagRequest(getActivity());
            preparer.setListener(impl);
            preparer.setPath(getPagePath());
            ArrayList resultItems = new ArrayList<>();
            ArrayList resultExtras = new ArrayList<>();
            int nextIndex = 0;
            int result = preparer.setParams(new Object[]{Integer.valueOf(nextIndex)}).setResponseArgs(resultItems, resultExtras).request();
            // The network check comes after the request, so a 200 answer received while offline
            // still ends in failure, and the category lists keep their old contents.
            if ((200 == result) && (!MarketApplication.isNetworkUnavailable())) {
                // On success the category lists are replaced, not extended.
                categoryItems.clear();
                categoryItems.addAll(resultItems);
                categoryExtras.clear();
                categoryExtras.addAll(resultExtras);
            } else if (!MarketApplication.isNetworkUnavailable()) {
                if (CachedRequest.isFailureCode(result)) {
                    success = false;
                }
            } else {
                // When offline the load fails whatever code came back.
                success = false;
            }
        }
        return success;
    }

    @Override
    public View createPageView(int pos) {

        // No page is built without an activity.
        if (getActivity() == null) {
            return null;
        }

        FloatingBannerView main;
        if (pos == trendTab) {

            main = new FloatingBannerView(getActivity());
            trendListView = new MarketListView(getActivity());

            // RecommendPanel gets headerItems and topItemList as they are now; refreshTrendHeader
            // below passes topItemList again through setData.
            trendPanel = new RecommendPanel(getActivity(), this, trendListView, headerItems, topItemList, 2);

            trendHeaderView = trendPanel.getView();

            trendAdapter = new ListStatAdapter(this, getActivity(), trendItems, trendExtras, trendListView, getPagePath());

            trendAdapter.setPageListener(AppsTabPage.this);

            trendAdapter.setHeaderView(trendHeaderView);

            // Must run after trendPanel and trendAdapter are assigned, because it does nothing
            // while trendPanel is null and then refreshes trendAdapter.
            refreshTrendHeader();

            trendListView.setFooterView(getMainNaviBar());

            trendListView.setAdapter(trendAdapter);

            // Moving focus down from the list goes to the main navigation bar.
            trendListView.setNextFocusDownId(getMainNaviBar().getId());

            // Registered here and again in onResume, and unregistered in onPause.
            trendAdapter.register();

            main.setContent(trendListView);


            // gifViews is indexed by tab position; daily and category pass the same number to
            // setBanner as to addTextLink.
            gifViews[trendTab] = new GifMovieView(getActivity());
            addIgnoredView(gifViews[trendTab]);
            main.setBanner(gifViews[trendTab], 64);

        } else if (pos == dailyTab) {
            main = new FloatingBannerView(getActivity());
            /// 初始化今日推荐ListView
            dailyListView = new MarketListView(getActivity());
            dailyAdapter = new AppInfoAdapter(this, getActivity(), dailyItems,dailyExtras, dailyListView, getPagePath());
            dailyAdapter.setPageListener(this);
            dailyListView.setFooterView(getMainNaviBar());
            MarketActivity.addTextLink(getActivity(), dailyListView, 256);
            dailyListView.setAdapter(dailyAdapter);
            dailyListView.setNextFocusDownId(getMainNaviBar().getId());
            dailyAdapter.register();
            main.setContent(dailyListView);

            gifViews[dailyTab] = new GifMovieView(getActivity());
            addIgnoredView(gifViews[dailyTab]);
            main.setBanner(gifViews[dailyTab], 256);
        } else if (pos == categoryTab) {
            main = new FloatingBannerView(getActivity());
            categoryListView = new MarketListView(getActivity());
            MarketActivity.addTextLink(getActivity(), categoryListView, 128);
            // Unlike the trend and daily tabs, the category adapter is never registered and its
            // list gets no focus-down target.
            categoryAdapter = new CategoryListAdapter(getActivity(), categoryItems, null, categoryListView, categoryExtras, 1);
            categoryAdapter.setPageListener(this);
            categoryListView.setFooterView(getMainNaviBar());
            categoryListView.setAdapter(categoryAdapter);
            main.setContent(categoryListView);

            gifViews[categoryTab] = new GifMovieView(getActivity());
            addIgnoredView(gifViews[categoryTab]);
            main.setBanner(gifViews[categoryTab], 128);
        } else {
            // Any other position, including -1, gets no page.
            main = null;
        }

        return main;
    }

    /**
     * 刷新最热Tab的头
     */
    private void refreshTrendHeader() {
        // Skipped until the trend page view has been created.
        if (trendPanel != null) {
            trendPanel.refreshHeader();
            trendPanel.refreshBanner();
            trendPanel.setData(topItemList);
            getActivity().refreshAdapterViewSafe(trendAdapter);
        }
    }

    @Override
    public void onTabSelected(int pos) {
        // Only a MainActivity owner has its menu visibility updated.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateMenuVisibility(false);
        }
        refreshTabAdapter(pos);
    }

    @Override
    public void onPageChanged(int pos, boolean resetScroll) {
        super.onPageChanged(pos, resetScroll);
        refreshTabAdapter(pos);
    }

    private void refreshTabAdapter(int pos) {
        // The category tab has no pending-refresh handling here.
        if (pos == trendTab) {
            refreshAdapter(trendAdapter);
        } else if (pos == dailyTab) {
            refreshAdapter(dailyAdapter);
        }
    }

    private void refreshAdapter(AppListAdapter adapter) {
        // The flag is cleared before the refresh, so a pending refresh runs once until an adapter
        // sets the flag again.
        if (adapter != null && adapter.needsRefresh()) {
            adapter.setNeedsRefresh(false);
            getActivity().refreshAdapterViewSafe(adapter);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Both adapters are registered and refreshed after the base resume, matching the
        // unregister calls in onPause.
        if (trendAdapter != null) {
            trendAdapter.register();
            getActivity().refreshAdapterViewSafe(trendAdapter);
        }

        if (dailyAdapter != null) {
            dailyAdapter.register();
            getActivity().refreshAdapterViewSafe(dailyAdapter);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        if (trendAdapter != null) {
            trendAdapter.unregister();
        }

        if (dailyAdapter != null) {
            dailyAdapter.unregister();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getPageType() {
        return 3145728;
    }

    @Override
    public int getPageRequestCode(int i) {
        // A position that matches no tab returns 0.
        int pageRequestCode = 0;
        if (i == trendTab) {
            pageRequestCode = 3145729;
        } else if (i == dailyTab) {
            pageRequestCode = 3145731;
        } else if (i == categoryTab) {
            pageRequestCode = 3145730;
        }

        return pageRequestCode;
    }

    @Override
    public int getPageStyleCode(int i) {
        // A position that matches no tab returns 0.
        int pageStyleCode = 0;
        if (i == trendTab) {
            pageStyleCode = 3211264;
        } else if (i == dailyTab) {
            pageStyleCode = 3538944;
        } else if (i == categoryTab) {
            pageStyleCode = 3276800;
        }
        return pageStyleCode;
    }

    /**
     * 初始化Tab
     */
    @Override
    protected void onInit() {
        initTabs();
        super.onInit();
    }

    /**
     * 初始化Tab
     */
    public void initTabs() {
        // Only a stored value of 1 shows the daily tab; any other value leaves two tabs.
        showDaily = AppPrefs.getInstance(getActivity()).getShowDaily() == 1;

        if (showDaily) {
            tabTitles = new int[]{
                    R.string.tab_apps_trend, R.string.tab_apps_category, R.string.tab_apps_daily};

            trendTab = 0;
            categoryTab = 1;
            dailyTab = 2;
        } else {
            tabTitles = new int[]{
                    R.string.tab_apps_trend, R.string.tab_apps_category};

            trendTab = 0;
            categoryTab = 1;
            // -1 matches no position, so every daily branch in this class is skipped and index 2
            // maps to nothing.
            dailyTab = -1;
        }
    }

    @Override
    public void scrollPageToTop(int i) {
        super.scrollPageToTop(i);
        // Each list view is null until its page has been created, so scrolling before that does
        // nothing.
        if (i == trendTab) {
            if (trendListView != null) {
                trendListView.setSelection(0);
            }
        } else if (i == categoryTab) {
            if (categoryListView != null) {
                categoryListView.setSelection(0);
            }
        } else if (i == dailyTab) {

            if (dailyListView != null) {
                dailyListView.setSelection(0);
            }
        }
    }

    @Override
    public boolean handleScroll() {
        return super.handleScroll();
    }
}
