/*
 * A RelativeLayout that holds a swipeable pager of StateFrameLayout pages and, unless it is
 * single-page, a tab bar bound to the same pager. The constructor runs onInit and then
 * buildLayout, which sizes the per-page arrays and wires the PageGroupAdapter and TabAdapter. Tab
 * clicks, docking and swipes meet in onPageChanged, which records the navigation path and loads
 * the chosen page; onPageLoaded selects the default tab the first time and reloads the selected
 * page after that. The class also shows a timed guide tip and builds per-page no-content layouts
 * for portrait and landscape.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.market.ui.MainActivity;
import com.azyx.R;

/**
 * A layout that arranges its children in multiple tab-bar-selected pages
 */
@SuppressLint("NewApi")
public abstract class TabPagerAdapter2 extends RelativeLayout implements TabPageController, BackHandler, TabListener,
    ActionListener, PageChangeListener {

    /** The managed swipeLayout */
    SwipeInterceptLayout swipeLayout;

    /** The pager adapter of the swipeLayout */
    private PageGroupAdapter pageAdapter;
    /**
     * Sized to getPageCount in buildLayout; releaseViews empties and nulls each slot.
     */
    StateFrameLayout[] pages;
    /**
     * Indexed by page; a shown GIF on the selected page takes over touches that land inside it.
     */
    protected GifMovieView[] gifViews;

    /** The navigation bar */
    private NaviBarView naviBar;

    /** The tab bar adapter */
    private TabAdapter tabAdapter;

	/**
	 * Text of the guide tip, null after hideGuideTip.
	 */
	TextView toastView;

	/**
	 * Arrow of the guide tip, placed under the selected tab.
	 */
	ImageView guideArrow;

	/**
	 * Used only for the bottom-aligned fullscreen tab bar; the width is page count times item
	 * width.
	 */
	private int tabBarWidth;
	private int tabBarHeight;
	/**
	 * Navigation path saved when the pager last changed page.
	 */
	private String pagePath;

	/**
	 * densityDpi, set only when tabs exist, so it stays 0 for single-page groups; above 160
	 * together with fullscreen selects the fullscreen tab layout.
	 */
	int screenDensity;

    /**
     * No-content layouts per page, built on first request by createPageLayout.
     */
    private RelativeLayout[] contentLayouts;
    private boolean tabsReady=false;
    /**
     * Set by the first counted page change; until then onPageLoaded selects the default tab
     * instead of reloading the current page.
     */
    private boolean pageLoaded = false;
    /**
     * Landscape and portrait no-content views of the page whose layout was built last; onStart
     * retints their retry buttons.
     */
    private RelativeLayout portraitNoContent = null;
    private RelativeLayout landscapeNoContent = null;
    private LayoutParams noContentParams = null;

    /**
     * One handler shared by every no-content retry button.
     */
    private View.OnClickListener retryListener = new GoHomeRetryClickListener(this);

	protected boolean fullscreen = false;
	protected boolean singlePage;
	protected MarketActivity activity;

	/**
	 * Only the first constructor sets it; the others leave 0.
	 */
	private int pageStyleCode;

	/**
	 * Every field the build reads is set before init runs.
	 */
	public TabPagerAdapter2(MarketActivity activity, boolean fullscreen, int pageStyleCode){
		super(activity);
		this.activity = activity;
		this.fullscreen = fullscreen;
		this.pageStyleCode=pageStyleCode;
		init();
	}
	/**
	 * singlePageWithNoTab gives one page, no tab bar and no density lookup.
	 */
	public TabPagerAdapter2(MarketActivity activity, boolean fullscreen, boolean singlePageWithNoTab){
		super(activity);
		this.activity = activity;
		this.fullscreen = fullscreen;
		this.singlePage = singlePageWithNoTab;
		init();
	}

	public TabPagerAdapter2(MarketActivity activity, boolean fullscreen){
		this(activity, fullscreen, false);
	}

    public MainActivity getMainActivity() {
        if (activity instanceof MainActivity) {
            return (MainActivity) activity;
        }
        return null;
    }

    public MarketActivity getActivity() {
        return activity;
    }

    public View getMainNaviBar() {
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getNaviBar();
        }
        return null;
    }

    public View getTabBar() {
        return naviBar;
    }

    public void setTabBarVisibility(int visibility) {
        naviBar.setVisibility(visibility);
    }

    public String getPagePath(){
    	return pagePath;
    }

    public TabAdapter getTabAdapter() {
    	return tabAdapter;
    }

    public PageGroupAdapter getPageAdapter() {
    	return pageAdapter;
    }

    /**
     * Returns null for a negative or too-large position or an empty slot, so callers can pass
     * getSelectionCode directly.
     */
    protected View getLoadedPageView(int position) {
        View view = null;
        if (position >=0 && pages != null && pages.length>position && pages[position] != null) {
        	Logger.debug("==== getCurrentPageLoadedView position:"+position + " mPages.length:" +pages.length);
        	view  = pages[position].getLoadedView();
        }
        return view;
    }

    public int getPageStyle(){
    	 return pageStyleCode;
    }

    /**
     * Add view which will be ignore in handling touch event of swipeLayout
     */
    public void addIgnoredView(View view) {
        if (swipeLayout != null) {
            swipeLayout.addIgnoredView(view);
        }
    }

    public void setInterceptor(TouchInterceptor interceptor) {
        if (swipeLayout != null) {
            swipeLayout.setInterceptor(interceptor);
        }
    }

    /**
     * Initialize sub views
     */
    protected void init() {
        // onInit runs before buildLayout, and both run inside the constructor.
        onInit();
    	buildLayout();
    }

    protected void buildLayout() {

    	swipeLayout = new SwipeInterceptLayout(activity);
    	LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	addView(swipeLayout, lps);
    if(swipeLayout != null){

        // The arrays are sized once here; a later change in getTabCount does not resize them.
        gifViews=new GifMovieView[getPageCount()];

        pages = new StateFrameLayout[getPageCount()];
        contentLayouts = new RelativeLayout[pages.length];

        swipeLayout.setLooping(false);//是否为循环滑动 ，设为false
        pageAdapter = new PageGroupAdapter(this);
        swipeLayout.setAdapter(pageAdapter);
        swipeLayout.setPageListener(this);

    	// For single-page groups naviBar and tabAdapter stay null.
    	if(!singlePage){
	        tabAdapter = new TabAdapter(this);
	        naviBar = new NaviBarView(activity);
	        naviBar.setAutoFit(true);
	        naviBar.setId(R.id.tab_bar);
	        naviBar.setTabListener(this);
	        naviBar.setFocusable(true);
	        naviBar.setAdapter(tabAdapter);
	        naviBar.setSmoothSelect(true);
	        naviBar.setSwipeLayout(swipeLayout);
	        naviBar.setActionListener(this);
    	}
  if(!singlePage){
        // E.g. 4 tabs with a 90 px item width give a 360 px bar.
        tabBarWidth = getPageCount() * getTabItemWidth();
        tabBarHeight = activity.getThemeDimensionPixel(R.dimen.tab_bar_height);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenDensity = metrics.densityDpi;
        updateTabLayout();
  }
    }
    }

    protected int getTabItemWidth() {
    	return activity.getThemeDimensionPixel(R.dimen.tab_item_width);
    }

	/**
	 * Single-page groups only store the flag, since they have no tab bar to lay out again.
	 */
	public void setFullscreen(boolean full) {
		fullscreen=full;
		if(!singlePage){
			updateTabLayout();
		}
	}

	/**
     * 设置当前页底部的显示状态。
     *
     * @param bottomVisible
     */
    public void setCurrentBottomVisible(boolean bottomVisible) {
        if (pages != null) {
            // A selection of -1 means no tab is selected, and nothing changes.
            int currentPageIndex = this.naviBar.getSelection();
            if (currentPageIndex != -1) {
                if (bottomVisible) {
                    pages[currentPageIndex].setBottomVisible(true);
                } else {
                    pages[currentPageIndex].setBottomVisible(false);
                }
            }
        }
    }

	private void updateTabLayout() {
		if(swipeLayout==null){
			return;
		}
		// Fullscreen above 160 dpi: the pager fills the whole view, and the tab bar loses its
		// background, is detached from this layout and gets bottom-aligned params of tabBarWidth
		// by tabBarHeight.
		if (fullscreen && screenDensity > 160) {
			LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			swipeLayout.setLayoutParams(lps);
			naviBar.setItemWidth(-1);
			naviBar.setTouchExpansion(0, 0);
			naviBar.setSelectorDrawable(activity.getThemeDrawable(R.drawable.landscape_tab_selector));
			naviBar.setBackgroundDrawable(null);
			removeView(naviBar);
			lps = new LayoutParams(tabBarWidth, tabBarHeight);
			lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			naviBar.setLayoutParams(lps);
		} else {
			naviBar.setItemWidth(-1);
			naviBar.setTouchExpansion(0, activity.getThemeDimensionPixel(R.dimen.tab_touch_expansion_bottom)); // 增加点击区域
			naviBar.setSelectorDrawable(activity.getThemeDrawable(R.drawable.tab_selector));
			naviBar.setBackgroundDrawable(DrawableUtils.newDrawable(activity.getThemeDrawable(R.drawable.bg_tab)));
			removeView(naviBar);

			LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT, tabBarHeight);
			// removeView above only detaches the bar from this layout; a bar held by another
			// parent is removed there, because addView throws for a child that already has a
			// parent.
			if (naviBar.getParent() instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) naviBar.getParent();
				vg.removeView(naviBar);
			}
			addView(naviBar, lps);

			lps = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			lps.addRule(RelativeLayout.BELOW, naviBar.getId());
			int topMargin = activity.getThemeDimensionPixel(R.dimen.view_pager_top_margin);
			lps.topMargin = topMargin;
			swipeLayout.setLayoutParams(lps);
		}
	}

    /**
     * Loads the specified page when the swipeLayout is neither swiping nor settling
     * @param position
     */
    public void switchToPage(int position) {
        // Requests made during a drag or a running scroll are dropped, not queued.
        if (swipeLayout != null && !swipeLayout.isDragging() && !swipeLayout.isScrollerRunning()) {
        	loadPage(position);
        }
    }

    /**
     * Base groups allow every page; PageGroupItemView uses this as isReloadable.
     */
    public boolean canSelectPage(int position) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the gesture to this view's onTouchEvent instead of its children
        // when the touch falls inside the selected page's shown GIF.
        if (gifViews!=null && getSelectionCode() >= 0 && getSelectionCode() < gifViews.length
        		&& gifViews[getSelectionCode()]!=null
        		&& gifViews[getSelectionCode()].isShown()
        		&& gifViews[getSelectionCode()].isEventInside(ev))
        {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the selected page's loaded view is a FloatingBannerView, it handles the touch and
        // its result is returned.
        if (getLoadedPageView(getSelectionCode()) != null && getLoadedPageView(getSelectionCode()) instanceof FloatingBannerView) {
        	return ((FloatingBannerView) getLoadedPageView(getSelectionCode())).handleTouch(event);
        }

        return super.onTouchEvent(event);
    }

	public void showPageDialog(int id){
	    activity.showDialogSafe(id);
	}

	 public void showCurrentUnloaded(){
	        // Uses the same idle check as switchToPage, then shows the selected page's unloaded
	        // view.
	        if (swipeLayout != null && !swipeLayout.isDragging() && !swipeLayout.isScrollerRunning()) {
		    	int currentPage = this.naviBar.getSelection();
		    	if(currentPage>=0 && currentPage < pages.length)
		    	pages[currentPage].showUnloadedView();
	        }
		}
	@Override
	 public void onPageLoaded(){
		// The group's page type replaces the current navigation entry, and the view becomes
		// visible again after refreshPage hid it.
		NavigationPath.replaceInCategory(getPageType());
	    setVisibility(View.VISIBLE);

        if (swipeLayout != null) {
        	// The first load selects the default tab and relayouts after 200 ms; later loads
        	// reload the selected page only while the pager is idle.
        	if(!pageLoaded)
        	{
        		selectTab(getDefaultTab(), false);
        		postDelayed(new LayoutRefreshRunnable(this), 200);
        	}else{
	            if (swipeLayout != null && !swipeLayout.isDragging() && !swipeLayout.isScrollerRunning()) {
	                 int currentPage = this.naviBar.getSelection();
	                 if (currentPage >= 0 && currentPage < pages.length) {
		                    pages[currentPage].load();
	                 }
	             }
        	}
        }
	}

	@Override
	 public void refreshPage(){
		 // While hidden, onPageChanged ignores page changes, so nothing loads until onPageLoaded
		 // shows the view.
		 setVisibility(View.INVISIBLE);
	}

	public void applyFullscreen(boolean full) {
    	setFullscreen(full);

        // Each FloatingBannerView page rechecks its height for the new mode.
        for (int i = 0; i < getPageCount(); i++) {
        	View loadedView = getLoadedPageView(i);
            if (loadedView != null && loadedView instanceof FloatingBannerView) {
                ((FloatingBannerView) loadedView).postHeightCheck(full);
            }
        }
	}

	/**
	 * Shows the scroll container of each page's no-content layout when offline and the inner
	 * container when online. With currentIndex -1 every page switches; otherwise the current page
	 * switches only when shouldSwitchContent is false for it. E.g. currentIndex 2 with the base
	 * shouldSwitchContent (true) leaves page 2 as it is.
	 */
	public void setContentVisibility(boolean isOffline, int currentIndex) {
        if (contentLayouts != null) {
            for (int i = 0; i < getPageCount(); i++) {
                // Builds the layout first if it is missing.
                createPageLayout(i);
                if (currentIndex == -1 || i != currentIndex) {
                    if (isOffline) {
                        if (contentLayouts[i] != null) {
                            contentLayouts[i].findViewById(R.id.innercontainer).setVisibility(View.GONE);
                            contentLayouts[i].findViewById(R.id.scrollcontainer).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (contentLayouts[i] != null) {
                            contentLayouts[i].findViewById(R.id.scrollcontainer).setVisibility(View.GONE);
                            contentLayouts[i].findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (!shouldSwitchContent(i)) {
                    if (isOffline) {
                        if (contentLayouts[i] != null) {
                            contentLayouts[i].findViewById(R.id.innercontainer).setVisibility(View.GONE);
                            contentLayouts[i].findViewById(R.id.scrollcontainer).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (contentLayouts[i] != null) {
                            contentLayouts[i].findViewById(R.id.scrollcontainer).setVisibility(View.GONE);
                            contentLayouts[i].findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
	}

	/**
	 * Each existing page refreshes its offline view for the current orientation.
	 */
	public void refreshOfflineViews() {
        if (pages != null) {
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    pages[i].refreshOfflineOrientation();
                }
            }
        }
	}

    @Override
    public void onPageDocked(int tabIndex) {
    	// Docking the pager on a page selects its tab with silent set.
    	selectTab(tabIndex, true);
    }

    public void setSelectedTab(int position, boolean silent) {
    	selectTab(position, silent);
    }

    private void selectTab(int position, boolean silent) {
        // Positions outside the tab bar's items are ignored, and so is the call when there is no
        // tab bar.
        if (naviBar!=null && position>=0 && position<naviBar.getItemCount()) {
            naviBar.setSelection(position, silent);
        }
    }

    @Override
    public int getSelectionCode(){
        // Without a tab bar the selection is page 0, the only page.
        return naviBar == null ? 0 : naviBar.getSelection();
    }

    @Override
    public void onCurrentTabClicked(int position) {
        Logger.debug("<<<< PageGroup onCurrentTabClicked onCurrentTabClicked tabIndex:"+position);

        // Clicking the tab that is already selected records one CLICK_TAB_BACK_TO_TOP event and
        // then scrolls that page to the top.
        BehaviorAnalyzer.getMonitor(activity).recordEvent("CLICK_TAB_BACK_TO_TOP", 1);

        scrollPageToTop(position);
    }

    public BaseTask getExecutor(int eventId){
    	// Every event id uses the shared TaskQueue unless a subclass overrides this.
    	return TaskQueue.getInstance();
    }

    @Override
    public boolean handleScroll() {
        // Called when a page's list scrolls past one screen. Fullscreen at high density keeps the
        // calls coming. Otherwise the first call schedules the tab guide tip after 500 ms and marks
        // it shown; false stops further calls.
        if (fullscreen && screenDensity > 160) {
            return true;
        }
        if (!AppPrefs.getInstance(activity).isTabGuideTipShown()) {
            postDelayed(new ShowTipRunnable(this), 500);
            // The flag is stored right away, before the delayed tip runs, so a second scroll does
            // not schedule another tip.
            AppPrefs.getInstance(activity).setTabGuideTipShown(true);
            return false;
        }
        return false;
    }

    /**
     * Rebuilds the tip: it removes any old arrow and text, puts the arrow under the selected tab's
     * centre and the text below the arrow, and schedules removal after 3000 ms.
     */
    void showGuideTip() {
        if (activity != null) {

            removeView(toastView);
            removeView(guideArrow);

            int selectedIndex = getSelectionCode();
            int total = getPageCount();
            int itemPadding = 0;
            int screenWidth = 0;
            if (total != 0) {
                screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                // Each tab gets an equal share of the screen width, e.g. 1080 px and 4 tabs give
                // 270 px; with no pages the offsets stay 0.
                itemPadding = screenWidth / total;
            }

            guideArrow = new ImageView(getActivity());
            guideArrow.setScaleType(ImageView.ScaleType.FIT_XY);
            guideArrow.setImageResource(R.drawable.bg_tab_guide_arrow);
            guideArrow.setId(R.id.tip_guide_arrow);
            LayoutParams arrowLps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The new arrow has not been laid out, so getWidth is 0 here. E.g. index 1 of 4 on
            // 1080 px gives 135 + 270 = 405.
            int leftOffstance = itemPadding / 2 + itemPadding * selectedIndex
                    - guideArrow.getWidth() / 2;
            arrowLps.leftMargin = leftOffstance;
            arrowLps.addRule(RelativeLayout.BELOW, R.id.tab_bar);
            addView(guideArrow, arrowLps);

            toastView = new TextView(activity);
            String toastMessage = activity.getThemeString(R.string.toast_move_top);
            toastView.setText(toastMessage);
            toastView.setTextColor(activity.getThemeColor(R.color.txt_action_bar));
            toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
                    .getDimensionPixel(R.dimen.action_item_text_size));
            toastView.setBackgroundResource(R.drawable.bg_tab_guide_area);
            // The text width is estimated as characters times text size, e.g. 10 characters at 30
            // px give 300 px, and half of it is subtracted to centre the text on the arrow.
            int maxTextWidth = toastMessage.length() * activity
                    .getDimensionPixel(R.dimen.action_item_text_size);
            LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Tabs in the left half anchor the text to the left edge and the rest to the right,
            // each margin clamped at 0; with 4 tabs, indices 0 and 1 go left.
            if (selectedIndex < total / 2) {
                lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lps.leftMargin = leftOffstance - maxTextWidth / 2 > 0 ? leftOffstance
                        - maxTextWidth / 2
                        : 0;
            } else {
                lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Distance from the right edge to the arrow, e.g. index 2 of 4 on 1080 px gives
                // 1080 − 675 = 405, and 405 − 150 = 255 for a 300 px text.
                int rightOffstance = activity.getWindowManager().getDefaultDisplay().getWidth() - leftOffstance;
                lps.rightMargin = rightOffstance - maxTextWidth / 2 > 0 ? rightOffstance
                        - maxTextWidth / 2
                        : 0;
            }
            lps.addRule(RelativeLayout.BELOW, guideArrow.getId());
            addView(toastView, lps);
            postDelayed(new HideTipRunnable(this), 3000);
        }
    }

    /**
     * Each view is removed only if present and its field is cleared, so a second call does
     * nothing.
     */
    public void hideGuideTip() {
        if (toastView != null) {
            removeView(toastView);
            toastView = null;
        }
        if (guideArrow != null) {
            removeView(guideArrow);
            guideArrow = null;
        }
    }

    @Override
    public void onTabSelected(int currentIndex) {
        Logger.debug("==== PageGroup onTabSelected onTabSelected getSelection"+getSelectionCode() + " tabIndex:" + currentIndex);
        if (activity != null && !activity.isFinishing()) {
            // hideGuideCover and onTabSettled run on a later pass of the message queue; nothing is
            // posted once the activity is finishing.
            post(new TabSelectedRunnable(this, currentIndex));
        }
    }

    @Override
    public void onPageSelected(int currentIndex) {
    	Logger.debug("==== PageGroup onPageSelected onPageSelected");
    }

    @Override
    public void onPageChanged(int orientation, boolean immediate) {
        // orientation is used as the page index. Only visible, non-immediate changes to a valid
        // index count. The path is trimmed back to this group's type, its last entry becomes the
        // page's request code and is saved to pagePath, then the page loads and its style code
        // replaces the entry. An exception is logged and skips the steps after it.
        if(getVisibility()==View.VISIBLE && !immediate && orientation >= 0){
	        try{
	            if(orientation < pages.length){
	                pageLoaded = true;

	                NavigationPath.removeBackwardTo(getPageType(), false);

	                int newRequestCode = getPageRequestCode(orientation);
	        		NavigationPath.replaceInCategory(newRequestCode);
	                pagePath = NavigationPath.getPath();

	                pages[orientation].load();

	                int newPageStyle = getPageStyleCode(orientation);
	                NavigationPath.replaceInCategory(newPageStyle);
	            }
	        }catch(Exception e){
	            Logger.error(e);
	        }
        }
    }

    public void hideGuideCover(int position) {
        if (activity != null && !activity.isFinishing()) {
            // -1 means there is no guide page; otherwise the cover is hidden on a move to any
            // other page.
            int guidePage = activity.getGuidePage();
            if (guidePage != -1 && position != guidePage) {
                activity.hideCover();
            }
        }
    }

	public void showUnloadedPage(int position){
		if(pages!=null){
			pages[position].showUnloadedView();
		}
	}

    @Override
    public void requestReload() {}

    @Override
    public void onDetach() {}

    @Override
    public void onStart() {
        // Reapplies the theme to each page, the tab items, the tab layout and the retry buttons of
        // the last no-content views built.
        if (pages != null) {
             for (StateFrameLayout stateFrameLayout : pages) {
            	if(stateFrameLayout!=null)
            		stateFrameLayout.updateTheme();
             }

            if(tabAdapter!=null){
              tabAdapter.notifyDataSetChanged();
            }

            if(!singlePage){
            	updateTabLayout();
            }
            if(landscapeNoContent != null){
            	landscapeNoContent.findViewById(R.id.btn_no_content_refresh).setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
            }
            if(portraitNoContent != null){
            	portraitNoContent.findViewById(R.id.btn_no_content_refresh).setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
            }
        }
    }

    @Override
    public void onDestroy() {
        releaseViews();
    }

    /**
     * After this, activity and swipeLayout are null: showGuideTip does nothing, and methods that
     * check swipeLayout skip their work.
     */
    public void releaseViews() {
        if (pages != null) {
            for (int i= 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    pages[i].removeAllViews();
                    pages[i] = null;
                }
            }
        }
        if (swipeLayout != null) {
            swipeLayout.setInterceptor((TouchInterceptor) null);
            swipeLayout.setAdapter((Adapter) null);
            swipeLayout = null;
        }
        activity = null;
    }

    int getPageCount(){
    	// Single-page groups report one page whatever getTabCount returns.
    	return singlePage?1:getTabCount();
    }

    /**
     * Called from the constructor through buildLayout, before any subclass field initialisers run.
     */
    public abstract int getTabCount();

    public abstract CharSequence getTabTitle(int position);

    /**
     * Its result becomes PageGroupItemView.fillContent for that position.
     */
    public abstract boolean fillPageContent(int position, View pageView);

    public abstract View createPageView(int position);

    /**
     * Called by switchToPage, only while the pager is idle.
     */
    public abstract void loadPage(int position);

    /**
     * Runs last in TabAdapter.getView, after the default styling, so it can override that styling.
     */
    public void bindTabItem(int which, DialogHolder item) {

    }

    /**
     * Runs on a later pass after onTabSelected, right after hideGuideCover.
     */
    public void onTabSettled(int currentIndex) {

    }

    protected void onInit() {}

    /**
     * With the base value (true), setContentVisibility leaves the current page's layout as it is;
     * PageGroupItemView also uses this as isContentAvailable.
     */
    public boolean shouldSwitchContent(int position) {
        return true;
    }

    /**
     * Builds the page's no-content layout once and caches it: a ScrollView around the landscape
     * view, plus the portrait view, with only the one that fits the current orientation visible.
     * Each build overwrites portraitNoContent and landscapeNoContent with this page's views.
     */
    public View createPageLayout(int position) {
        if (contentLayouts[position] == null) {
            contentLayouts[position] = new RelativeLayout(getActivity());
            contentLayouts[position].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            noContentParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            noContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ScrollView ll = new ScrollView(getActivity());
            landscapeNoContent
                = (RelativeLayout) inflate(getContext(), R.layout.landscape_btn_no_content_layout, null);
            portraitNoContent = (RelativeLayout) inflate(getContext(), R.layout.btn_no_content_layout,
                    null);
            // Only MainActivity shows the landscape bottom view.
            if(activity instanceof MainActivity){
            	landscapeNoContent.findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
            }
            String noContentText = getNoContentText(position);
            // When getNoContentText gives text, both orientations show it in place of the inflated
            // message.
            if(!StringUtils.isEmpty(noContentText)){
            	((TextView)landscapeNoContent.findViewById(R.id.txt_no_content)).setText(noContentText);
            	((TextView)portraitNoContent.findViewById(R.id.txt_no_content)).setText(noContentText);
            }

            TextView tv = (TextView) landscapeNoContent.findViewById(R.id.btn_no_content_refresh);
            tv.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
            tv.setOnClickListener(retryListener);
            // Both retry buttons share retryListener and are hidden together when shouldHideRetry
            // is true.
            if(shouldHideRetry(position)){
            	tv.setVisibility(View.GONE);
            }

            tv = (TextView) portraitNoContent.findViewById(R.id.btn_no_content_refresh);
            tv.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
            tv.setOnClickListener(retryListener);
            if(shouldHideRetry(position)){
            	tv.setVisibility(View.GONE);
            }

            // setContentVisibility and getPageIcon find the two containers by these ids.
            ll.setId(R.id.scrollcontainer);
            landscapeNoContent.setId(R.id.landscape);
            portraitNoContent.setId(R.id.innercontainer);
            ll.setFillViewport(true);
            ll.addView(landscapeNoContent, noContentParams);
            contentLayouts[position].addView(ll, noContentParams);
            contentLayouts[position].addView(portraitNoContent, noContentParams);
            if (getActivity().isLandscape()) {
            	if(contentLayouts!=null){
                contentLayouts[position].findViewById(R.id.innercontainer).setVisibility(View.GONE);
                contentLayouts[position].findViewById(R.id.scrollcontainer).setVisibility(
                        View.VISIBLE);
            	}
            } else {
                contentLayouts[position].findViewById(R.id.scrollcontainer).setVisibility(View.GONE);
                contentLayouts[position].findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
            }
        }
        return contentLayouts[position];
    }

    protected boolean shouldHideRetry(int position){
    	return false;
    }

    protected String getNoContentText(int position){
    	return null;
    }

    public int resolveIconType(int position, int type) {
        return type;
    }

    /**
     * The page's layout must already exist from createPageLayout; the icon comes from the
     * container that fits the current orientation.
     */
    public ImageView getPageIcon(int position) {
        if (getActivity().isLandscape()) {
            View scrollContainer = contentLayouts[position].findViewById(R.id.scrollcontainer);
            return (ImageView) scrollContainer.findViewById(R.id.img_icon);
        } else {
            View innerContainer = contentLayouts[position].findViewById(R.id.innercontainer);
            return (ImageView) innerContainer.findViewById(R.id.img_icon);
        }
    }

    /**
     * The tab that the first onPageLoaded selects.
     */
    public int getDefaultTab() {
		return 0;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The base group does not consume key-up events.
		return false;
	}
	@Override
	public void onPause() {
		// Pausing calls onDetach, which the base class leaves empty.
		onDetach();
	}
	@Override
	public void onResume() {
	}

}
