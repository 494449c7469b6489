/*
 * Shows two app lists for one category or tag pick as pages of a tabbed group: a hot list at
 * position 0 and a new list at position 1. The constructor turns the cateId/tagId pair into
 * categoryMode. That mode decides the action bar title, whether a tag menu grid is built, and
 * whether the first request sends "1". fillPageContent hands each page's item lists to a
 * TagAppListRequest, and createPageView wraps the same lists in a MarketListView and adapter. The
 * adapters are registered on resume and unregistered on pause and destroy. TagItemClickListener
 * and ViewToggleListener write tagId, labelRequestType and menu visibility back into this group's
 * fields.
 */
package unnamed;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.priravan.market.model.CategoryTag;
import com.priravan.market.ui.CategoryDetailActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CategoryDetailGroup is an APP page group that handles the
 * "Category and Tag" key pair selection.<br>
 * CategoryDetailGroup 是一个APP界面组，用来处理“分类-子分类”对。
 */
public class CategoryDetailGroup extends TabPagerAdapter2 {

    /**
     * Tab titles by position; its length sets the tab count, so position 0 is the hot page and 1
     * the new page everywhere in this class.
     */
    private static final int[] titleResIds = {
        R.string.tab_apps_category_hot,
        R.string.tab_apps_category_new
    };

    // Category hot list
    MarketListView hotListView;

    /**
     * Null until createPageView builds position 0, and set back to null in onDestroy;
     * HotDataCallback updates it only while it is non-null.
     */
    HotAppAdapter hotAdapter;

    /**
     * The same list objects go to the request in fillPageContent and to the adapter in
     * createPageView, so both work on one set of hot rows and extras.
     */
    private List hotItems = new ArrayList(20);

    private List hotExtras = new ArrayList(20);

    // Category new list
    MarketListView newListView;

    /**
     * Null until createPageView builds position 1, and set back to null in onDestroy;
     * NewDataCallback updates it only while it is non-null.
     */
    NewAppAdapter newAdapter;

    /**
     * Shared by reference between the position 1 request and NewAppAdapter, like the hot lists.
     */
    private List newItems = new ArrayList(20);

    private List newExtras = new ArrayList(20);

    /**
     * Tag entries for the menu grid, passed to both page requests. In modes 2 and 3 createPageView
     * puts a "全部" entry with id 0 at the front, and initTagMenu pads the list to a multiple of
     * four.
     */
    private List tagInfos = new ArrayList();

    CategoryTagAdapter tagAdapter;

    /**
     * Set in the constructor. tagId -1 gives 3, tagId 0 gives 1, cateId 0 alone gives 0, and both
     * non-zero gives 2. Modes 2 and 3 get the tag menu and a "category—tag" menu title.
     */
    private int categoryMode = -1;

    /**
     * Category sent with every page request, and read by both adapters when they fetch more rows.
     */
    int cateId;

    private String tagName;

    /**
     * Becomes 0 when the constructor gets -1; TagItemClickListener replaces it with the picked
     * tag's id before the pages reload.
     */
    int tagId;

    /**
     * Created once by initTagMenu in modes 2 and 3 and null in the other modes; ViewToggleListener
     * shows and hides it.
     */
    FrameLayout tagMenuLayout;

    /**
     * Values 1 and 2 select separate code sets in the page and adapter code methods; other values
     * give 0 or the base class result.
     */
    int themeType;
    
    /**
     * Sent with every request and set on the "全部" tag; TagItemClickListener overwrites it with the
     * picked tag's request type.
     */
    int labelRequestType;

    /**
     * Not assigned in this class; both adapters pass it to setParams when fetching more rows.
     */
    int requestSort;

    String cateName;

    /**
     * One-shot flag; the first consumeFirstRequest call clears it.
     */
    private boolean firstRequest = true;
    /** The tab onPageLoaded selects first: 0 is the hot page, 1 the new page. */
    private int initialPage;

    /**
     * Receives the child views that reclaimViews takes from a list view that is being reused.
     */
    private List recycledViews = new ArrayList();

    /**
     * Set by ViewToggleListener to the last title view it was given.
     */
    View anchorView;

    /**
     * Creates a category detail page group.<br>
     * 创建一个分类详细信息界面组对象。
     * 
     * @param activity Hosting activity.
     * @param requestType Label request type.
     * @param cateId Category ID of the selected key pair 被选中的分类ID。
     * @param cateName Category name of the selected key pair. 被选中的分类名称。
     * @param tagId Tag ID of the selected key pair. 被选中的子分类ID。
     * @param tagName Tag name of the selected key pair. 被选中的子分类名称。
     * @param reverse Selects which page is shown first.
     * @param theme Theme type. 主题类型
     * @param showTabs Passed on to the base group.
     * @param keepAlive Passed on to the base group.
     */
    public CategoryDetailGroup(MarketActivity activity, int requestType, int cateId, String cateName, int tagId,
            String tagName, boolean reverse, int theme, boolean showTabs, boolean keepAlive) {
        super(activity, keepAlive, showTabs);
        themeType = theme;
        labelRequestType = requestType;
        Logger.e("--> CategoryDetailGroup mLableRequetType=" + labelRequestType);
        Logger.debug("CategoryDetailGroup  cateId:" + cateId + ",cateName:" + cateName + ",tagId:" + tagId + ",tagName:"
                + tagName);
        // Example: cateId 5 with tagId -1 gives mode 3 and tagId 0, so the title reads "name—全部".
        if (tagId == -1) {
            categoryMode = 3;
            this.cateId = cateId;
            this.tagId = 0;
        } else if (cateId == 0 || tagId == 0) {
            if (tagId == 0) {
                categoryMode = 1;
                this.cateId = cateId;
                this.tagId = tagId;
            } else if (cateId == 0) {
                categoryMode = 0;
                this.cateId = cateId;
                this.tagId = tagId;
            }
        } else {
            // Both ids non-zero: a specific tag inside a category, titled "category—tag".
            categoryMode = 2;
            this.cateId = cateId;
            this.tagId = tagId;
        }
        // reverse true opens the hot page first, false the new page.
        setInitialPage(reverse ? 0 : 1);
        this.tagName = tagName;
        this.cateName = cateName;
        // Must come after the name assignments because updateTitle reads cateName and tagName.
        updateTitle();
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    private void setInitialPage(int page) {
        initialPage = page;
    }

    @Override
    public int getDefaultTab() {
        return initialPage;
    }

    public void updateTitle() {
        // Assumes the host is a CategoryDetailActivity whose action bar view is a
        // TitleActionBarItem; modes 2 and 3 also cast it to MenuTitleItem.
        TitleActionBarItem titleItem = (TitleActionBarItem) ((CategoryDetailActivity) getActivity()).getActionBarView();
        if (categoryMode == 2) {
            ((MenuTitleItem)titleItem).setMenuTitle(cateName + "—" + tagName);
        } else if (categoryMode == 3) {
            ((MenuTitleItem) titleItem).setMenuTitle(cateName + "—" + "全部");
        } else if (categoryMode == 1) {
            titleItem.setTitle(cateName);
        } else if (categoryMode == 0) {
            titleItem.setTitle(tagName);
        }
        // Only a MenuTitleItem gets the toggle listener, so the tag menu can be opened only from a
        // menu title.
        if(titleItem instanceof MenuTitleItem){
            ((MenuTitleItem)titleItem).setListener(new ViewToggleListener(this,titleItem));
        }
    }

    /**
     * Returns true on the first call only and false on every call after it.
     */
    public boolean consumeFirstRequest() {
        if (firstRequest) {
            firstRequest = false;
            return true;
        }
        return false;
    }

    /**
     * Builds the hidden tag grid once; later calls do nothing because tagMenuLayout is already
     * set. In modes 0 and 1 nothing is built and the list is left unchanged.
     */
    private void initTagMenu(MarketActivity activity, List tagLabels) {
        // only sub categories should show the tags menu.
        // 只有二级分类才显示顶部菜单
        if (activity != null && (categoryMode == 2 || categoryMode == 3) && tagMenuLayout == null) {
            tagMenuLayout = new FrameLayout(activity);
            tagMenuLayout.setBackgroundColor(Color.parseColor("#eff2f2"));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            addView(tagMenuLayout, layoutParams);

            GridContentView gridView = new GridContentView(activity);

            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            int padding = getActivity().getDimensionPixel(R.dimen.list_item_padding_top);
            gridView.setPadding(padding, padding, padding, padding);
            // The padding step below depends on this column count of four.
            gridView.setNumColumns(4);

            tagAdapter = new CategoryTagAdapter(activity, tagLabels, gridView);
            gridView.setAdapter(tagAdapter);
            // 为子菜单选择项添加事件
            gridView.setOnItemClickListener(new TagItemClickListener(this));

            Logger.debug("categoryTagInfos->initTagView.size:" + tagLabels.size());
            // pad the tag list with empty entries to fill the last row
            if (tagLabels.size() % 4 != 0) {
                int size = 4 - tagLabels.size() % 4;
                for (int i = 0; i < size; i++) {
                    CategoryTag categoryTagInfo = new CategoryTag();
                    categoryTagInfo.setName("");
                    tagLabels.add(categoryTagInfo);
                }
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tagMenuLayout.addView(gridView, lp);
            // Starts hidden; ViewToggleListener opens it from the title.
            tagMenuLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (categoryMode == 2) {
        } else if (categoryMode == 3) {
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public int getTabCount() {
        return titleResIds.length;
    }

    @Override
    public CharSequence getTabTitle(int position) {
        // position must be 0 or 1, or the array index fails.
        return getActivity().getThemeString(titleResIds[position]);
    }

    @Override
    public boolean fillPageContent(int position, View view) {
        // Starts the page's request with offset 0 and page size 20, and returns whether the result
        // code counts as loaded.
        TagAppListRequest request = new TagAppListRequest(getActivity());
        boolean loaded = true;
    
        // wasFirstRequest keeps the one-time flag. Any later consumeFirstRequest call, including the one in the
        // next log line, returns false.
        boolean wasFirstRequest = consumeFirstRequest();
        Logger.debug("firstRequest:" + consumeFirstRequest());
        Logger.debug("CategoryDetailGroup->firstRequest->" + wasFirstRequest);
        // "1" only on the first request in modes 2 and 3; because the flag is shared, only the
        // first page filled gets it.
        String first = wasFirstRequest && (2 == categoryMode || 3 == categoryMode) ? "1" : "0";
        Logger.e("--> loadPage mLableRequetType=" + labelRequestType);
        switch (position) {
            case 0:
                request.setListener(new HotDataCallback(this));
                request.setPath(getPagePath());
                // The fifth argument is 1 for the hot page and 0 for the new page, the same values
                // HotAppAdapter and NewAppAdapter use when fetching more rows.
                request.setParams(0, 20, cateId, tagId, 1, first, labelRequestType);
                // tagInfos is passed as a third response target next to the page's item and extra
                // lists.
                int hotCode = request.setResponseArgs(hotItems, hotExtras, tagInfos).executeWithCache(false);
                // Counts as loaded on 200 or on any code that CachedRequest.isFailureCode does not
                // report as a failure.
                loaded =  (200 == hotCode) || !CachedRequest.isFailureCode(hotCode);
                break;
            case 1:
                request.setListener(new NewDataCallback(this));
                request.setPath(getPagePath());
                request.setParams(0, 20, cateId, tagId, 0, first, labelRequestType);
                int newCode = request.setResponseArgs(newItems, newExtras, tagInfos).executeWithCache(false);
                loaded =  (200 == newCode) || !CachedRequest.isFailureCode(newCode);
                break;
        }
        return loaded;
    }

    @Override
    public View createPageView(int position) {
        // Returns the page's list view. On first use it builds the view and its adapter; after
        // that it reuses the view and passes the current lists to the adapter.
        View v = null;
        CategoryTag tagInfo = new CategoryTag();
        tagInfo.setId(0);
        tagInfo.setName("全部");
        tagInfo.setRequestType(labelRequestType);
        // contains relies on CategoryTag.equals to detect a "全部" entry added on an earlier call,
        // so the entry is not inserted twice.
        if ((categoryMode == 2 || categoryMode == 3) && !tagInfos.contains(tagInfo)) {
            tagInfos.add(0, tagInfo);
        }
        switch (position) {
            case 0:
                Logger.debug("categoryTagInfos->hot.size:" + tagInfos.size());
                // Runs after the "全部" insert, so in modes 2 and 3 that entry takes the first grid
                // cell.
                initTagMenu(getActivity() , tagInfos);
                if (hotListView == null) {
                    hotListView = new MarketListView(getActivity());
                    hotAdapter = new HotAppAdapter(this, getActivity() , hotItems, hotExtras, hotListView, getPagePath());
                    hotListView.setAdapter(hotAdapter);
                    // Paired with unregister in onPause and onDestroy, and with register again in
                    // onResume.
                    hotAdapter.register();
                } else {
                    // Reused view: reclaimViews moves its child views into recycledViews before
                    // the adapter is given the lists again.
                    hotListView.reclaimViews(recycledViews);
                    hotAdapter.updateItemsAndBanner(hotItems, hotExtras);
                }
                v = hotListView;
                break;
            case 1:
                Logger.debug("categoryTagInfos->news.size:" + tagInfos.size());
                if (newListView == null){
                    // The new page also builds the menu on its first view, so the menu exists
                    // whichever page is created first.
                    initTagMenu(getActivity() , tagInfos);
                    newListView = new MarketListView(getActivity());
                    newAdapter = new NewAppAdapter(this, getActivity() , newItems, newExtras, newListView, getPagePath());
                    newListView.setAdapter(newAdapter);
                    newAdapter.register();
                } else {
                    newListView.reclaimViews(recycledViews);
                    newAdapter.updateItemsAndBanner(newItems, newExtras);
                }
                v = newListView;
                break;
        }
        return v;
    }

    @Override
    public boolean shouldSwitchContent(int position) {
        // false only while the page's item list is null or empty; any other position gives true.
        boolean hasData = true;
        switch (position) {
            case 0:
                if (hotItems == null || hotItems.size() <= 0) {
                    hasData = false;
                }
                break;
            case 1:
                if (newItems == null || newItems.size() <= 0) {
                    hasData = false;
                }
                break;
        }
        return hasData;
    }

    @Override
    public void loadPage(int position) {
        // Like onPageChanged, this only redraws an adapter that is flagged as needing a refresh.
        refreshPageAdapter(position);
    }

    @Override
    public void onPageChanged(int position, boolean pageReselected) {
        super.onPageChanged(position, pageReselected);
        refreshPageAdapter(position);
    }

    /**
     * Refresh data in the given page.<br>
     * 刷新指定页面的数据。
     * 
     * @param position Position of the page to refresh. 页面的位置
     */
    private void refreshPageAdapter(int position) {
        if (position == 0 && hotAdapter != null) {
            if (hotAdapter.needsRefresh()) {
                // The flag is cleared before the refresh, so one pending change leads to one
                // refresh.
                hotAdapter.setNeedsRefresh(false);
                getActivity().refreshAdapterViewSafe(hotAdapter);
            }
        } else if (position == 1 && newAdapter != null) {
            if (newAdapter.needsRefresh()) {
                newAdapter.setNeedsRefresh(false);
                getActivity().refreshAdapterViewSafe(newAdapter);
            }
        }
    }

    @Override
    public void onResume() {
        // Re-registers the adapters that exist and refreshes both without checking needsRefresh,
        // unlike refreshPageAdapter.
        super.onResume();
        if (hotAdapter != null) {
            hotAdapter.register();
            getActivity().refreshAdapterViewSafe(hotAdapter);
        }
        if (newAdapter != null) {
            newAdapter.register();
            getActivity().refreshAdapterViewSafe(newAdapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hotAdapter != null) {
            hotAdapter.unregister();
        }
        if (newAdapter != null) {
            newAdapter.unregister();
        }
    }

    @Override
    public void onDestroy() {
        // The adapters are unregistered and nulled before super.onDestroy; the null fields also
        // stop the data callbacks from updating them afterwards.
        if (hotAdapter != null) {
            hotAdapter.unregister();
            hotAdapter = null;
        }
        if (newAdapter != null) {
            newAdapter.unregister();
            newAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public int getPageType() {
        // Theme 1 and theme 2 each have their own code and any other theme gives 0;
        // TagItemClickListener passes this to NavigationPath.removeBackwardTo.
        return themeType == 1 ? 3342336 : themeType == 2 ? 4390912 : 0;
    }

    @Override
    public int getPageRequestCode(int position) {
        // Positions 0 and 1 have codes for themes 1 and 2; any other position or theme gives 0.
        if (themeType == 1) {
            switch (position) {
                case 0: return 3342338;
                case 1: return 3342337;
            }
        } else if (themeType == 2) {
            switch (position) {
                case 0: return 4390914;
                case 1: return 4390913;
            }
        }
        return 0;
    }

    @Override
    public int getPageStyleCode(int position) {
        // Same layout as getPageRequestCode; TagItemClickListener appends this code after the
        // pages reload.
        if (themeType == 1) {
            switch (position) {
                case 0: return 3473408;
                case 1: return 3407872;
            }
        } else if (themeType == 2) {
            switch (position) {
                case 0: return 4521984;
                case 1: return 4456448;
            }
        }
        return 0;
    }

    @Override
    public void scrollPageToTop(int position) {
        // setSelection(0) jumps a built list to its first row; pages not yet built and other
        // positions are ignored.
        switch (position) {
            case 0:
                if (hotListView != null) {
                    hotListView.setSelection(0);
                }
                break;
            case 1:
                if (newListView != null) {
                    newListView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

}
