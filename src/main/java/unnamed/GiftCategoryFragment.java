/*
 * Drives a tab pager of gift lists. onInit loads the active group's categories. createPageLayout
 * and createPageView build each tab's empty view and list. fillPageContent starts a fetch whose
 * result comes back through GiftCacheCallback, which caches it and posts an update runnable that
 * reaches the package-private adapter and cacheManager fields. onResume re-registers listeners and
 * reloads cached lists into every built adapter, and onDestroy unregisters them. onInit must run
 * before tab counts, titles or layouts are requested, and createPageLayout must run before
 * getPageIcon.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Tabbed pager of gift lists. getPageStyle picks the set: 1 uses exclusiveCategories and the
 * Exclusive adapters, and 2 uses newbieCategories and the Newbie adapters. Any other value yields
 * no tabs. Only tab slots 0 to 4 get a list, and both groups share the same per-slot fields.
 */
public class GiftCategoryFragment extends TabPagerAdapter2 implements OnBackClickListener {
    /**
     * Titles for the two fallback tabs that onInit builds when the cache returns no
     * newbie categories. Index 0 is the all tab.
     */
    private static final int[] newbieTitleIds = { R.string.tab_gift_all,
            R.string.tab_gift_newbie_game,
    };

    /**
     * Titles for the two fallback tabs that onInit builds when the cache returns no exclusive
     * categories. Index 1 becomes the tab with category id 42.
     */
    private static final int[] exclusiveTitleIds = { R.string.tab_gift_all,
            R.string.tab_gift_exclusive_app,
    };

    /**
     * One list view per tab slot. createPageView replaces it each time it builds that slot, and
     * scrollPageToTop reads it. It stays null until the slot is built.
     */
    private MarketListView firstListView;

    private MarketListView secondListView;

    private MarketListView thirdListView;

    private MarketListView fourthListView;

    private MarketListView fifthListView;

    /**
     * Adapters per tab slot, package-private so ExclusiveUpdateRunnable and NewbieUpdateRunnable
     * can push items into them. Each stays null until createPageView builds its slot, and onResume
     * and onDestroy skip the null ones.
     */
    GiftListAdapter firstAdapter;

    GiftListAdapter secondAdapter;

    GiftListAdapter thirdAdapter;

    GiftListAdapter fourthAdapter;

    GiftListAdapter fifthAdapter;

    /**
     * Only the list for the current group type is filled, by onInit, and it is then never
     * null or empty. The other group's list stays null.
     */
    private List newbieCategories;

    /**
     * Category list for page style 1, loaded by onInit. Each entry gives a tab title and the
     * category id that createPageView passes to setPage and fillPageContent passes to
     * fetchGiftPage.
     */
    private List exclusiveCategories;

    /**
     * Set in onInit. GiftCacheCallback and the update runnables reach the cache through
     * this field.
     */
    GiftManager cacheManager;

    /**
     * fillPageContent replaces this list each time it fetches the tab. shouldSwitchContent reports data only
     * while the list holds items.
     */
    private List firstTabItems;

    /**
     * Item lists for tabs 1 to 4, handled the same way as firstTabItems.
     */
    private List secondTabItems;

    private List thirdTabItems;

    private List fourthTabItems;

    private List fifthTabItems;

    /**
     * One empty-view icon per tab. createPageLayout fills these arrays and getPageIcon returns their
     * entries. Each array is allocated on first use.
     */
    private ImageView[] newbieIcons;

    /**
     * Empty-view icons for page style 1, sized to exclusiveCategories when first allocated.
     */
    private ImageView[] exclusiveIcons;

    /**
     * Passes every argument to the base pager unchanged. Categories and adapters are set up later,
     * starting in onInit.
     */
    public GiftCategoryFragment(MarketActivity activity, boolean showTabTitle, int mode) {
        super(activity, showTabTitle, mode);
    }

    @Override
    public int getPageType() {
        // The same type code for both page styles.
        return 1572864;
    }

    @Override
    public int getPageRequestCode(int tabPosition) {
        // Tabs 0 to 4 map to consecutive request codes, for example tab 2 gives 1572867. Any other
        // position gives 0.
        switch (tabPosition) {
            case 0:
                return 1572865;
            case 1:
                return 1572866;
            case 2:
                return 1572867;
            case 3:
                return 1572868;
            case 4:
                return 1572869;
            default:
                return 0;
        }
    }

    @Override
    public int getPageStyleCode(int tabPosition) {
        // Each tab's style code is one below the page id of that slot's adapter. For example, tab
        // 1 gives 1703936 and both ExclusiveSecondAdapter and NewbieSecondAdapter return 1703937.
        // Positions outside 0 to 4 give 0.
        switch (tabPosition) {
            case 0:
                return 1638400;
            case 1:
                return 1703936;
            case 2:
                return 1769472;
            case 3:
                return 1900544;
            case 4:
                return 1966080;
            default:
                return 0;
        }
    }

    /**
     * 获取该Fragment Group的数量
     */
    @Override
    public int getTabCount() {
        // Requires onInit to have run first, because the current group's list is read
        // without a null check. Other group types give 0.
        int rst = 0;
        switch (getPageStyle()) {
            case 1:
                rst = exclusiveCategories.size();
                break;
            case 2:
                rst = newbieCategories.size();
                break;
        }
        return rst;
    }

    @Override
    public CharSequence getTabTitle(int position) {
        // Other page styles return an empty title. A position outside the active list fails inside
        // List.get, so callers must stay below getTabCount.
        String rst = "";
        switch (getPageStyle()) {
            case 1:
                rst = ((GiftCategory) exclusiveCategories.get(position)).getTitle();
                break;
            case 2:
                rst = ((GiftCategory) newbieCategories.get(position)).getTitle();
                break;
        }
        return rst;
    }

    @Override
    protected void onInit() {
        // Only the active group's categories are loaded. getTabCount and getTabTitle dereference
        // them directly, so this method must run before either is called.
        cacheManager = GiftManager.getInstance(getActivity());
        // Page styles other than 1 and 2 load nothing and leave both lists null. getTabCount then
        // returns 0 without touching them.
        switch (getPageStyle()) {
            case 1:
                exclusiveCategories = cacheManager.getRemoteGiftFlags();
                // 未获取到分类时使用默认分类
                if ((exclusiveCategories == null) || (exclusiveCategories.size() == 0)) {
                    // Fallback of two tabs with fixed category ids 0 and 42. createPageView passes
                    // the id to setPage and fillPageContent passes it to fetchGiftPage.
                    exclusiveCategories = new ArrayList();
                    // getActivity() must return the activity here, because its getString is called
                    // directly for each fallback title.
                    GiftCategory firstTab = new GiftCategory();
                    firstTab.setTitle(getActivity().getString(exclusiveTitleIds[0]));
                    firstTab.setId(0);
                    exclusiveCategories.add(firstTab);

                    GiftCategory secondTab = new GiftCategory();
                    secondTab.setTitle(getActivity().getString(exclusiveTitleIds[1]));
                    secondTab.setId(42);
                    exclusiveCategories.add(secondTab);
                }
                break;
            case 2:
                newbieCategories = cacheManager.getRemoteGifts();
                // 未获取到分类时使用默认分类
                if ((newbieCategories == null) || (newbieCategories.size() == 0)) {
                    // The newbie fallback mirrors the exclusive one, but its second tab uses
                    // category id 3 instead of 42.
                    newbieCategories = new ArrayList();
                    GiftCategory firstTab = new GiftCategory();
                    firstTab.setTitle(getActivity().getString(newbieTitleIds[0]));
                    firstTab.setId(0);
                    newbieCategories.add(firstTab);

                    GiftCategory secondTab = new GiftCategory();
                    secondTab.setTitle(getActivity().getString(newbieTitleIds[1]));
                    secondTab.setId(3);
                    newbieCategories.add(secondTab);
                }
                break;
        }
        // Called only after the category list is in place. Anything the base class does during
        // init that reaches getTabCount or getTabTitle therefore finds a filled list.
        super.onInit();
    }

    @Override
    public void loadPage(int position) {

    }

    @Override
    public void onBackClick() {
        // With no attached activity the back click does nothing. Otherwise it finishes the whole
        // activity instead of moving between tabs.
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    @Override
    public View createPageView(int position) {
        // Builds the list page for one tab. The adapter gets the tab's item list and the group id
        // (1 or 2, the same values as getPageStyle), setPage gets the tab's category id, and then
        // listeners are registered. Returns null when the position is at or past the category
        // count, or above 4.
        View rst = null;
        // Page styles other than 1 or 2 return null for every position.
        switch (getPageStyle()) {
            case 1:
                if ((exclusiveCategories != null) && (position < exclusiveCategories.size())) {
                    int categoryId = ((GiftCategory) exclusiveCategories.get(position)).getId();

                    // Each slot creates a new list view and adapter and overwrites that slot's
                    // fields. The update runnables and onResume then reach the newest adapter.
                    switch (position) {
                        case 0:
                            firstListView = new MarketListView(getActivity());
                            // firstTabItems is passed as it is right now and may still be null.
                            // When fillPageContent later assigns a new list to the field, this
                            // adapter keeps the reference it already got, so later results reach
                            // it through updateItems.
                            firstAdapter = new ExclusiveAllAdapter(this, getActivity(), firstTabItems,
                                    firstListView, getPagePath(), 1, position);
                            firstListView.setAdapter(firstAdapter);
                            firstAdapter.setPage(categoryId);
                            // Listeners registered here are unregistered in onDestroy, and
                            // onResume registers them again for every built adapter.
                            firstAdapter.registerListeners();
                            rst = firstListView;
                            break;
                        case 1:
                            secondListView = new MarketListView(getActivity());
                            secondAdapter = new ExclusiveSecondAdapter(this, getActivity(), secondTabItems,
                                    secondListView, getPagePath(), 1, position);
                            secondAdapter.setPage(categoryId);
                            secondListView.setAdapter(secondAdapter);
                            secondAdapter.registerListeners();
                            rst = secondListView;
                            break;
                        case 2:
                            thirdListView = new MarketListView(getActivity());
                            thirdAdapter = new ExclusiveThirdAdapter(this, getActivity(), thirdTabItems,
                                    thirdListView, getPagePath(), 1, position);
                            thirdListView.setAdapter(thirdAdapter);
                            thirdAdapter.setPage(categoryId);
                            thirdAdapter.registerListeners();
                            rst = thirdListView;
                            break;
                        case 3:
                            fourthListView = new MarketListView(getActivity());
                            fourthAdapter = new ExclusiveFourthAdapter(this, getActivity(), fourthTabItems,
                                    fourthListView, getPagePath(), 1, position);
                            fourthListView.setAdapter(fourthAdapter);
                            fourthAdapter.setPage(categoryId);
                            fourthAdapter.registerListeners();
                            rst = fourthListView;
                            break;
                        case 4:
                            fifthListView = new MarketListView(getActivity());
                            fifthAdapter = new ExclusiveFifthAdapter(this, getActivity(), fifthTabItems,
                                    fifthListView, getPagePath(), 1, position);
                            fifthListView.setAdapter(fifthAdapter);
                            fifthAdapter.setPage(categoryId);
                            fifthAdapter.registerListeners();
                            rst = fifthListView;
                            break;
                    }
                }
                break;
            case 2:
                if ((newbieCategories != null) && (position < newbieCategories.size())) {

                    int categoryId = ((GiftCategory) newbieCategories.get(position)).getId();

                    switch (position) {
                        case 0:
                            firstListView = new MarketListView(getActivity());
                            // Same build as the exclusive branch, but with Newbie adapters and
                            // group id 2, so the adapter matches getPageStyle.
                            firstAdapter = new NewbieAllAdapter(this, getActivity(), firstTabItems,
                                    firstListView, getPagePath(), 2, position);
                            firstListView.setAdapter(firstAdapter);
                            firstAdapter.setPage(categoryId);
                            firstAdapter.registerListeners();
                            rst = firstListView;
                            break;
                        case 1:
                            secondListView = new MarketListView(getActivity());
                            secondAdapter = new NewbieSecondAdapter(this, getActivity(), secondTabItems,
                                    secondListView, getPagePath(), 2, position);
                            secondAdapter.setPage(categoryId);
                            secondListView.setAdapter(secondAdapter);
                            secondAdapter.registerListeners();
                            rst = secondListView;
                            break;
                        case 2:
                            thirdListView = new MarketListView(getActivity());
                            thirdAdapter = new NewbieThirdAdapter(this, getActivity(), thirdTabItems,
                                    thirdListView, getPagePath(), 2, position);
                            thirdListView.setAdapter(thirdAdapter);
                            thirdAdapter.setPage(categoryId);
                            thirdAdapter.registerListeners();
                            rst = thirdListView;
                            break;
                        case 3:
                            fourthListView = new MarketListView(getActivity());
                            fourthAdapter = new NewbieFourthAdapter(this, getActivity(), fourthTabItems,
                                    fourthListView, getPagePath(), 2, position);
                            fourthListView.setAdapter(fourthAdapter);
                            fourthAdapter.setPage(categoryId);
                            fourthAdapter.registerListeners();
                            rst = fourthListView;
                            break;
                        case 4:
                            fifthListView = new MarketListView(getActivity());
                            fifthAdapter = new NewbieFifthAdapter(this, getActivity(), fifthTabItems,
                                    fifthListView, getPagePath(), 2, position);
                            fifthListView.setAdapter(fifthAdapter);
                            fifthAdapter.setPage(categoryId);
                            fifthAdapter.registerListeners();
                            rst = fifthListView;
                            break;
                    }
                }
                break;
        }
        return rst;
    }

    @Override
    public boolean shouldSwitchContent(int position) {
        // Returns false for other page styles, for positions past the category count or above 4,
        // and for slots whose item list is null or empty.
        boolean rst = false;
        switch (getPageStyle()) {
            case 1:
                if ((exclusiveCategories != null) && (position < exclusiveCategories.size())) {
                    switch (position) {
                        case 0:
                            if ((firstTabItems != null) && (firstTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                        case 1:
                            if ((secondTabItems != null) && (secondTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                        case 2:
                            if ((thirdTabItems != null) && (thirdTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                        case 3:
                            if ((fourthTabItems != null) && (fourthTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                        case 4:
                            if ((fifthTabItems != null) && (fifthTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                    }
                }
                break;
            case 2:
                // Same checks as the exclusive branch, made against newbieCategories.
                if ((newbieCategories != null) && (position < newbieCategories.size())) {
                    switch (position) {
                        case 0:
                            if ((firstTabItems != null) && (firstTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                        case 1:
                            if ((secondTabItems != null) && (secondTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                        case 2:
                            if ((thirdTabItems != null) && (thirdTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                        case 3:
                            if ((fourthTabItems != null) && (fourthTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                        case 4:
                            if ((fifthTabItems != null) && (fifthTabItems.size() > 0)) {
                                rst = true;
                            }
                            break;
                    }
                }
                break;
        }
        return rst;
    }

    @Override
    public View createPageLayout(int position) {
        // The inner and scroll containers are both given the gift icon and the no-content text,
        // and their refresh buttons are hidden. The orientation check below decides which icon
        // getPageIcon will return.
        RelativeLayout rst = (RelativeLayout) super.createPageLayout(position);
        // The base layout must hold innercontainer and scrollcontainer with these child ids. If
        // any of these views is missing, the calls that follow throw NullPointerException.
        View noneContentView = rst.findViewById(R.id.innercontainer);
        TextView txtNoContent = (TextView) noneContentView.findViewById(R.id.txt_no_content);

        // This icon is the one stored for the tab when the activity is in portrait.
        ImageView imgIcon = (ImageView) noneContentView.findViewById(R.id.img_icon);
        imgIcon.setImageResource(R.drawable.bg_no_spree);
        txtNoContent.setText(getActivity().getString(R.string.gift_category_list_no_content));
        View btnNodataRefresh = noneContentView
                .findViewById(R.id.btn_no_content_refresh);
        // The refresh button is hidden in both containers, so the empty view offers no retry
        // button.
        btnNodataRefresh.setVisibility(View.GONE);

        // The scroll container gets the same icon, text and hidden refresh button, so both empty
        // views match whichever one is shown.
        View scrollNoDataAppView = rst.findViewById(R.id.scrollcontainer);
        TextView scrollTxtNodata = (TextView) scrollNoDataAppView
                .findViewById(R.id.txt_no_content);
        ImageView scrollImgIcon = (ImageView) scrollNoDataAppView.findViewById(R.id.img_icon);
        TextView scrollBtnNodataRefresh = (TextView) scrollNoDataAppView
                .findViewById(R.id.btn_no_content_refresh);
        scrollTxtNodata.setText(R.string.gift_category_list_no_content);
        scrollImgIcon.setImageResource(R.drawable.bg_no_spree);
        scrollBtnNodataRefresh.setVisibility(View.GONE);

        switch (getPageStyle()) {
            case 1:
                if (exclusiveIcons == null) {
                    // The array length is fixed at the category count on first allocation, and a
                    // position at or past it throws ArrayIndexOutOfBoundsException. onInit must
                    // have run first, or size() is called on a null list.
                    exclusiveIcons = new ImageView[exclusiveCategories.size()];
                }
                // The orientation at build time decides which icon is stored.
                // onConfigurationChanged does not touch these arrays, so the stored icon keeps
                // that choice.
                if (getActivity().isLandscape()) {
                    exclusiveIcons[position] = scrollImgIcon;
                } else {
                    exclusiveIcons[position] = imgIcon;
                }
                break;
            case 2:
                if (newbieIcons == null) {
                    // Same sizing rule as exclusiveIcons, applied to newbieCategories.
                    newbieIcons = new ImageView[newbieCategories.size()];
                }
                if (getActivity().isLandscape()) {
                    newbieIcons[position] = scrollImgIcon;
                } else {
                    newbieIcons[position] = imgIcon;
                }
                break;
        }

        return rst;
    }

    @Override
    public int resolveIconType(int groupPosition, int ordinationType) {
        // Returns the same icon type for every group position and ordination type.
        return 16;
    }

    @Override
    public boolean fillPageContent(int groupPosition, View rowView) {
        // Starts a fetch of the tab's category into a new item list, passing group id 1 or 2 to
        // match getPageStyle. Later results come back through GiftCacheCallback. Returns true when
        // the result is HTTP 200 or CachedRequest.isFailureCode rejects it as a failure.
        boolean rst = false;
        // Other page styles start no fetch and return false.
        switch (getPageStyle()) {
            case 1:
                if ((exclusiveCategories != null) && (groupPosition < exclusiveCategories.size())) {
                    int categoryId;
                    int reqRet = 0;
                    // The category id comes from the same list entry that createPageView used for
                    // setPage, so the fetch and the adapter agree on the category.
                    categoryId = ((GiftCategory) exclusiveCategories.get(groupPosition)).getId();
                    switch (groupPosition) {
                        case 0:
                            // A new, empty list is created on every load. shouldSwitchContent reports no
                            // data for this tab until items are added to it.
                            firstTabItems = new ArrayList();
                            // Each call gets a new GiftCacheCallback that holds this tab's
                            // position and category id. Later, the position picks the adapter slot
                            // and the id keys the cache entry.
                            reqRet = cacheManager.fetchGiftPage(categoryId, firstTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 1, groupPosition);
                            break;
                        case 1:
                            secondTabItems = new ArrayList();
                            reqRet = cacheManager.fetchGiftPage(categoryId, secondTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 1, groupPosition);
                            break;
                        case 2:
                            thirdTabItems = new ArrayList();
                            reqRet = cacheManager.fetchGiftPage(categoryId, thirdTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 1, groupPosition);
                            break;
                        case 3:
                            fourthTabItems = new ArrayList();
                            reqRet = cacheManager.fetchGiftPage(categoryId, fourthTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 1, groupPosition);
                            break;
                        case 4:
                            fifthTabItems = new ArrayList();
                            reqRet = cacheManager.fetchGiftPage(categoryId, fifthTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 1, groupPosition);
                            break;
                    }
                    // True when reqRet is 200, or whenever isFailureCode returns false for it. A
                    // position above 4 matches no case and leaves reqRet at 0, so the result then
                    // depends on isFailureCode(0).
                    rst = (HttpURLConnection.HTTP_OK == reqRet) || !(CachedRequest.isFailureCode(reqRet));
                }
                break;
            case 2:
                if ((newbieCategories != null) && (groupPosition < newbieCategories.size())) {
                    int categoryId;
                    int reqRet = 0;
                    categoryId = ((GiftCategory) newbieCategories.get(groupPosition)).getId();
                    // Same fetch as the exclusive branch, but with group id 2.
                    switch (groupPosition) {
                        case 0:
                            firstTabItems = new ArrayList();
                            reqRet = cacheManager.fetchGiftPage(categoryId, firstTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 2, groupPosition);
                            break;
                        case 1:
                            secondTabItems = new ArrayList();
                            reqRet = cacheManager.fetchGiftPage(categoryId, secondTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 2, groupPosition);
                            break;
                        case 2:
                            thirdTabItems = new ArrayList();
                            reqRet = cacheManager.fetchGiftPage(categoryId, thirdTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 2, groupPosition);
                            break;
                        case 3:
                            fourthTabItems = new ArrayList();
                            reqRet = cacheManager.fetchGiftPage(categoryId, fourthTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 2, groupPosition);
                            break;
                        case 4:
                            fifthTabItems = new ArrayList();
                            reqRet = cacheManager.fetchGiftPage(categoryId, fifthTabItems,
                                    new GiftCacheCallback(this, groupPosition, categoryId),
                                    getPagePath(), 2, groupPosition);
                            break;
                    }
                    rst = (HttpURLConnection.HTTP_OK == reqRet) || !(CachedRequest.isFailureCode(reqRet));
                }
                break;
        }

        return rst;
    }

    @Override
    public ImageView getPageIcon(int position) {
        // Precondition: createPageLayout must already have run for the current group, because the
        // icon array is only allocated there. An entry is null for any tab whose empty view was
        // not created yet.
        ImageView rst;
        switch (getPageStyle()) {
            case 1:
                // The position must be below the array length set in createPageLayout.
                rst = exclusiveIcons[position];
                break;
            case 2:
                rst = newbieIcons[position];
                break;
            default:
                // Page styles other than 1 or 2 use the base class's icon.
                rst = super.getPageIcon(position);
                break;
        }
        return rst;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns fullscreen on and portrait turns it off. Offline views are then
        // refreshed, and content visibility follows the new orientation.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        setFullscreen(isLandscape);
        refreshOfflineViews();
        setContentVisibility(isLandscape, -1);
    }

    @Override
    public void onResume() {
        // Each built adapter re-registers its listeners, takes the cached list for its slot when
        // that list has items, and is refreshed through the activity. Slots that were never built
        // are skipped.
        super.onResume();
        if (firstAdapter != null) {
            firstAdapter.registerListeners();
            // The active group's cache is keyed here by tab position, 0 for this slot. A null or
            // empty list leaves the adapter's items as they are, but the refresh below still runs.
            List gifts = getFirstTabGifts(0);
            if ((gifts != null) && (gifts.size() > 0)) {
                firstAdapter.updateItems(gifts);
            }
            getActivity().refreshAdapterViewSafe(firstAdapter);
        }

        if (secondAdapter != null) {
            secondAdapter.registerListeners();
            List gifts = getFirstTabGifts(1);
            if ((gifts != null) && (gifts.size() > 0)) {
                secondAdapter.updateItems(gifts);
            }
            getActivity().refreshAdapterViewSafe(secondAdapter);
        }

        if (thirdAdapter != null) {
            thirdAdapter.registerListeners();
            List gifts = getFirstTabGifts(2);
            if ((gifts != null) && (gifts.size() > 0)) {
                thirdAdapter.updateItems(gifts);
            }
            getActivity().refreshAdapterViewSafe(thirdAdapter);
        }

        if (fourthAdapter != null) {
            fourthAdapter.registerListeners();
            List gifts = getFirstTabGifts(3);
            if ((gifts != null) && (gifts.size() > 0)) {
                fourthAdapter.updateItems(gifts);
            }
            getActivity().refreshAdapterViewSafe(fourthAdapter);
        }

        if (fifthAdapter != null) {
            fifthAdapter.registerListeners();
            List gifts = getFirstTabGifts(4);
            if ((gifts != null) && (gifts.size() > 0)) {
                fifthAdapter.updateItems(gifts);
            }
            getActivity().refreshAdapterViewSafe(fifthAdapter);
        }
    }

    @Override
    public void onDestroy() {
        // Only adapters that createPageView built are unregistered. Null slots are skipped.
        super.onDestroy();
        if (firstAdapter != null) {
            firstAdapter.unregisterListeners();
        }

        if (secondAdapter != null) {
            secondAdapter.unregisterListeners();
        }

        if (thirdAdapter != null) {
            thirdAdapter.unregisterListeners();
        }

        if (fourthAdapter != null) {
            fourthAdapter.unregisterListeners();
        }

        if (fifthAdapter != null) {
            fifthAdapter.unregisterListeners();
        }
    }

    /**
     * 根据分组位置获取相应的缓存列表
     */
    @SuppressWarnings("unchecked")
    private List getFirstTabGifts(int tabPosition) {
        // Page styles other than 1 or 2 give null, which onResume treats as having no cached
        // items.
        List rst = null;
        switch (getPageStyle()) {
            case 1:
                rst = cacheManager.getFirstGroupGifts(tabPosition);
                break;
            case 2:
                rst = cacheManager.getSecondGroupGifts(tabPosition);
                break;
        }
        return rst;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release first dismisses the activity's own dialogs, and then the base class
        // decides the return value.
        getActivity().dismissAllSelfDialogSafe();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void scrollPageToTop(int position) {
        // Works the same for both page styles. A slot whose list view was never built, or a
        // position outside 0 to 4, is ignored.
        switch (position) {
            case 0:
                if (firstListView != null) {
                    firstListView.setSelection(0);
                }
                break;
            case 1:
                if (secondListView != null) {
                    secondListView.setSelection(0);
                }
                break;
            case 2:
                if (thirdListView != null) {
                    thirdListView.setSelection(0);
                }
                break;
            case 3:
                if (fourthListView != null) {
                    fourthListView.setSelection(0);
                }
                break;
            case 4:
                if (fifthListView != null) {
                    fifthListView.setSelection(0);
                }
                break;
        }
    }
}
