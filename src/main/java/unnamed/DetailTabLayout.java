/*
 * Hosts an app-details screen as a row of tab buttons above a swipeable pager, with one tab object
 * per page: the intro page, then comments or history, and sometimes a third history tab. The tabs
 * and pages arrays run in parallel by index. The pager adapter fills pages lazily, and onTabTouch,
 * loadTab and refreshTab reach each tab's handleUrl, onResume and onPause by index. When a page
 * settles, onPageChanged rebuilds the navigation path, keeps a copy in lastCacheKey for later tab
 * requests and loads that page. Touch handling adds a return-swipe gesture and sends some
 * intro-page touches to its GIF view and floating banner.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;
import android.util.TypedValue;

public class DetailTabLayout extends RelativeLayout implements OnItemTouchListener, TabListener, TabSelectListener, PageChangeListener {
   /**
    * Tab objects by slot, with a length of 2 or 3 fixed in the constructor; once construction
    * ends, slot 0 holds the intro page.
    */
   AbstractAppItem[] tabs;
   private DetailTabAdapter tabAdapter;
   private TabPagerAdapter pagerAdapter;
   private NaviBarView tabBar;
   private int tabBarHeight;
   private SwipeInterceptLayout contentPager;
   private AppInfo appInfo;
   /**
    * Starts as the landscape flag and is overwritten by setPaused; while it is true, showTip does
    * nothing unless the screen density is 120 dpi or lower.
    */
   private boolean tipEnabled;
   /**
    * Navigation path saved at the last settled page change; onTabTouch passes it to the tab's
    * handleUrl unless the activity's data type is 6.
    */
   private String lastCacheKey;
   /**
    * Page views with the same length as tabs; a slot stays null until the pager adapter asks for
    * that position, and destroy sets it back to null.
    */
   StateFrameLayout[] pages;
   AppDetailsActivity activity;
   /**
    * Index of the last settled page; the touch methods apply their intro-page routing only while
    * it is 0.
    */
   private int currentPage;
   boolean isSelfApp = false;
   private ReturnGestureDetector touchHelper;
   /**
    * Read at the end of setupLayout and used only by showTip.
    */
   private int densityDpi;
   private RelativeLayout tabBarContainer;
   RelativeLayout spareLayout;
   ImageView arrowView;
   TextView tipView;
   private int tabBarWidth;
   /**
    * String ids for three tab titles, in the order intro, comments, history.
    */
   static final int[] TAB_TITLES = new int[]{R.string.tab_introduction, R.string.tab_comments, R.string.tab_history};
   private final int tabIndexBase = 1;

   public DetailTabLayout(AppDetailsActivity detailsActivity, boolean landscape, AppInfo app, boolean fromUpdate) {
      super(detailsActivity);
      this.activity = detailsActivity;
      this.appInfo = app;
      // The screen counts as showing this app itself when the package matches the host activity's
      // own package or equals the literal checked here.
      if(detailsActivity.getPackageName().equals(app.getPackageName()) || "anzhi.pad".equals(app.getPackageName())) {
         this.isSelfApp = true;
      }

      // Three tabs only when fromUpdate is false and the app is not this one; history then sits in
      // slot 2. Otherwise there are two tabs, and slot 1 holds history for this app and comments
      // for others.
      if(!fromUpdate && !this.isSelfApp) {
         this.tabs = new AbstractAppItem[3];
         HistoryTab historyTab = new HistoryTab(this,app);
         this.tabs[2] = historyTab;
      } else {
         this.tabs = new AbstractAppItem[2];
      }

      this.tipEnabled = landscape;
      // setupLayout runs once tabs has its final length, because it sizes pages and the tab count
      // from it; slots 0 and 1 are filled only afterwards.
      this.setupLayout();
      AppDetailIntroPage introPage = new AppDetailIntroPage(this, app, fromUpdate);
      this.tabs[0] = introPage;
      if(this.isSelfApp) {
         HistoryTab historyTab = new HistoryTab(this, app);
         this.tabs[1] = historyTab;
      } else {
         CommentPage commentPage = new CommentPage(this, app);
         this.tabs[1] = commentPage;
      }

      // Return-swipe detector fed by dispatchTouchEvent; it is given the activity's simple class
      // name.
      this.touchHelper = new ReturnGestureDetector(detailsActivity);
      this.touchHelper.setActivityName(detailsActivity.getClass().getSimpleName());
   }

   public AppDetailsActivity getActivity() {
      return this.activity;
   }

   public AppDetailIntroPage getDetailTab() {
      // Returns null when there are no tabs; the cast relies on slot 0 holding the intro page, as
      // the constructor sets it.
      return this.tabs != null && this.tabs.length > 0?(AppDetailIntroPage)this.tabs[0]:null;
   }

   public void selectTab(int index) {
      // Out-of-range indexes, including negative ones, are ignored, so the tab bar never receives
      // them.
      if(index >= 0 && index < this.tabBar.getItemCount()) {
         this.tabBar.selectItem(index, true);
      }

   }

   public void onTabItemClick(int index, View view) {
      Logger.log("==== onItemClick onItemClick position:" + index);
      this.selectTab(index);
   }
   
   public void onItemTouch(int position, View view, MotionEvent event) {
      this.selectTab(position);
   }
   
   public void onPageSelected(int index) {
      // The call is posted rather than run directly, so HideCoverTask reads the selected index on
      // a later turn of the UI thread's message loop.
      this.post(new HideCoverTask(this));
   }

   public void onPageChanged(int index, boolean scrolling) {
      if(!scrolling) {
         // A scrolling value of true leaves both the path and currentPage untouched. currentPage is
         // still updated when the activity is finishing.
         if(this.getActivity() != null && !this.getActivity().isFinishing() && index >= 0 && index < this.pages.length) {
            // The path is trimmed back to code 17825792, which is appended if absent, before the
            // tab's layout id is added, so the tab segment follows that base.
            NavigationPath.removeBackwardTo(17825792, false);
            if(NavigationPath.getPath() != null && !NavigationPath.getPath().contains("17825792")) {
               NavigationPath.appendPath(17825792);
            }

            NavigationPath.appendPath(this.tabs[index].getLayoutId());
            // The snapshot is taken after the tab's layout id is appended, so onTabTouch requests
            // carry the path of the page just shown.
            this.lastCacheKey = NavigationPath.getPath();
            this.pages[index].load();
            // The category becomes the tab's type, for example 18022400 for HistoryTab.
            NavigationPath.replaceInCategory(this.tabs[index].getType());
         }

         this.currentPage = index;
      }

   }

   public void primeTab() {
      if(this.pages != null && 1 <= this.pages.length) {
         // Posted so PrimeTabTask loads the page in slot 1 on a later message-loop turn.
         this.post(new PrimeTabTask(this));
      }

   }

   public void resumeTab() {
      if(this.pages != null && 1 <= this.pages.length) {
         this.post(new ResumeTabTask(this));
      }

   }

   public void addIgnoredView(View view) {
      this.contentPager.addIgnoredView(view);
   }

   private void setupLayout() {
      // pages mirrors tabs by index and is filled by the pager adapter.
      this.pages = new StateFrameLayout[this.tabs.length];
      this.contentPager = new SwipeInterceptLayout(this.activity);
      this.contentPager.setLooping(false);
      this.pagerAdapter = new TabPagerAdapter(this);
      this.contentPager.setAdapter(this.pagerAdapter);
      this.contentPager.setPageListener(this);
      LayoutParams initialPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.addView(this.contentPager, initialPagerParams);
      this.tabAdapter = new DetailTabAdapter(this);
      this.tabBarHeight = this.activity.getThemeDimensionPixel(R.dimen.tab_bar_height);
      this.tabBarWidth = this.getActivity().getThemeDimensionPixel(R.dimen.tab_item_width) * 3;
      this.tabBar = new NaviBarView(this.activity);
      this.tabBar.setFillWidth(true);
      // The fixed id 1 lets other views be placed relative to the tab bar.
      this.tabBar.setId(1);
      this.tabBar.setFocusable(true);
      this.tabBar.setTabListener(this);
      this.tabBar.setSelectListener(this);
      this.tabBar.setAdapter(this.tabAdapter);
      this.tabBar.setTabCount(this.tabs.length);
      this.tabBar.setTouchExpansion(0, this.activity.getThemeDimensionPixel(R.dimen.tab_touch_expansion_bottom));
      this.tabBar.setSelectorDrawable(this.getActivity().getThemeDrawable(R.drawable.tab_selector));
      this.tabBar.setBackgroundDrawable(DrawableUtils.newDrawable(this.getActivity().getThemeDrawable(R.drawable.bg_tab)));
      this.tabBar.setEqualWidth(true);
      this.tabBar.setPager(this.contentPager);
      this.tabBarContainer = new RelativeLayout(this.getActivity());
      this.tabBarContainer.setId(R.id.tab_bar_lay);
      this.tabBar.setTabCount(-1);
      LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.tabBarHeight);
      barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.tabBarContainer.removeAllViews();
      this.tabBarContainer.addView(this.tabBar, barParams);
      this.removeView(this.tabBarContainer);
      barParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.tabBarHeight);
      barParams.addRule(RelativeLayout.BELOW, this.tabBar.getId());
      ActionBarView actionBar = this.activity.getActionBarView();
      LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // The tab bar container is anchored below the activity's action bar.
      containerParams.addRule(RelativeLayout.BELOW, actionBar.getId());
      this.addView(this.tabBarContainer, containerParams);
      LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      // The pager, first added with full-size params, is re-anchored below the tab bar container
      // with a themed top margin.
      pagerParams.addRule(RelativeLayout.BELOW, this.tabBarContainer.getId());
      pagerParams.topMargin = this.getActivity().getThemeDimensionPixel(R.dimen.view_pager_top_margin);
      this.contentPager.setLayoutParams(pagerParams);
      this.densityDpi = this.getActivity().getResources().getDisplayMetrics().densityDpi;
   }

   public boolean onTabTouch(int index, View view) {
      String requestPath = this.lastCacheKey;
      // Data type 6 swaps in a fixed request path instead of the saved navigation path.
      if(this.getActivity().getDataType() == 6) {
         requestPath = "13631488,33685504,33685505";
      }

      // The tab at index must exist; its handleUrl result is returned as the touch result.
      return this.tabs[index].handleUrl(requestPath);
   }

   /**
    * loadTab and refreshTab map to the tab's onResume and onPause respectively.
    */
   public void loadTab(int index) {
      this.tabs[index].onResume();
   }

   public View getTabView(int index) {
      return this.tabs[index].createView();
   }

   public void refreshTab(int index) {
      this.tabs[index].onPause();
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Each non-null tab receives the call, in slot order.
      for(int i = 0; i < this.tabs.length; ++i) {
         if(this.tabs[i] != null) {
            this.tabs[i].onActivityResult2(requestCode, resultCode, data);
         }
      }

   }

   public void destroy() {
      int i;
      // Tabs are destroyed before their page views are emptied; afterwards getSelectedIndex
      // returns 0 because tabBar is null.
      for(i = 0; i < this.tabs.length; ++i) {
         if(this.tabs[i] != null) {
            this.tabs[i].onDestroy();
         }
      }

      for(i = 0; i < this.pages.length; ++i) {
         if(this.pages[i] != null) {
            this.pages[i].removeAllViews();
            this.pages[i] = null;
         }
      }

      this.tabAdapter = null;
      this.pagerAdapter = null;
      if(this.contentPager != null) {
         // Adapters and listeners are detached from the pager and the tab bar before their fields
         // are cleared.
         this.contentPager.setOnClickListener((OnClickListener)null);
         this.contentPager.setAdapter((Adapter)null);
         this.contentPager = null;
      }

      if(this.tabBar != null) {
         this.tabBar.setAdapter((Adapter)null);
         this.tabBar.setTabListener((TabListener)null);
         this.tabBar.setSelectListener((TabSelectListener)null);
         this.tabBar = null;
      }

      this.removeAllViews();
   }

   public void resumeTabs() {
      for(int i = 0; i < this.tabs.length; ++i) {
         if(this.tabs[i] != null) {
            this.tabs[i].onRefresh();
         }
      }

   }

   public void pauseTabs() {
      for(int i = 0; i < this.tabs.length; ++i) {
         if(this.tabs[i] != null) {
            this.tabs[i].onStop();
         }
      }

   }

   public boolean hasTabData(int index) {
      return this.tabs[index].isAttached();
   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // While the activity has requested exit, children are not measured and the layout takes the
      // sizes offered by both measure specs.
      if(!this.activity.exitRequested) {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      } else {
         this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
      }
   }

   public void setPaused(boolean paused) {
      // tipEnabled is overwritten here, and page bottoms are shown only when paused is false.
      this.tipEnabled = paused;

      for(int i = 0; i < this.tabs.length; ++i) {
         if(this.tabs[i] != null) {
            // Each tab receives paused as its selected state.
            this.tabs[i].setSelected(paused);
         }

         if(this.pages != null && this.pages[i] != null) {
            this.pages[i].refreshOfflineOrientation();
            this.pages[i].setBottomVisible(!paused);
         }
      }

   }

   public int getSelectedIndex() {
      return this.tabBar == null?0:this.tabBar.getSelectedIndex();
   }

   public boolean dispatchTouchEvent(MotionEvent event) {
      // Normal dispatch runs first and its result is returned unchanged; the gesture detector only
      // observes the event afterwards.
      boolean handled = super.dispatchTouchEvent(event);
      AppDetailIntroPage introPage;
      if(this.currentPage == 0) {
         introPage = this.getDetailTab();
         if(introPage != null) {
            HorizontalScrollView[] scrollViews = new HorizontalScrollView[]{introPage.getScreenScroll(), introPage.getAlsoDownloadScroll(), introPage.getSameAuthorScroll()};
            // The intro page's three horizontal scrollers are handed over on every event, so the
            // detector always sees the page's current views.
            this.touchHelper.setScrollViews(scrollViews);
            // Touches inside the GIF area are not fed to the detector.
            if(!introPage.isTouchInGif(event)) {
               this.touchHelper.handleTouch(event, this.getActivity().getBackMotionDistance());
            }
         }
      }

      return handled;
   }

   public boolean onInterceptTouchEvent(MotionEvent event) {
      if(this.currentPage == 0) {
         AppDetailIntroPage introPage = this.getDetailTab();
         // Intercepting sends the rest of the gesture to this layout's onTouchEvent while the GIF
         // view is shown and the touch falls inside it.
         if(introPage != null && introPage.getGifView() != null && introPage.getGifView().isShown() && introPage.getGifView().isEventInside(event)) {
            return true;
         }
      }

      return super.onInterceptTouchEvent(event);
   }

   public boolean onTouchEvent(MotionEvent event) {
      if(this.currentPage == 0) {
         AppDetailIntroPage introPage = this.getDetailTab();
         // On the intro page, the floating banner handles each touch that reaches here when it
         // exists, and its result is returned.
         if(introPage != null && introPage.getFloatBanner() != null) {
            return introPage.getFloatBanner().handleTouch(event);
         }
      }

      return super.onTouchEvent(event);
   }

   public void onTabSelected(int index) {
      if(index >= 0 && this.tabs != null && index < this.tabs.length) {
         // Clears the newly selected tab; for HistoryTab this scrolls its list back to the top.
         this.tabs[index].onClear();
      }

   }

   public boolean showTip() {
      boolean shown = false;
      // The tip shows when tipEnabled is false or the density is 120 dpi or lower, and any earlier
      // tip and arrow are removed first.
      if(!this.tipEnabled || this.densityDpi <= 120) {
         this.removeView(this.tipView);
         this.removeView(this.arrowView);
         int selectedIndex = this.getSelectedIndex();
         int tabCount = this.tabs.length;
         int tabWidth;
         if(tabCount == 0) {
            tabWidth = 0;
         } else {
            // Each tab takes an equal share of the display width.
            tabWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth() / tabCount;
         }

         this.arrowView = new ImageView(this.getActivity());
         this.arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
         this.arrowView.setImageResource(R.drawable.arrow_down);
         this.arrowView.setId(R.id.tip_guide_arrow);
         LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // Centres the arrow under the selected tab: with a 720-pixel display and 3 tabs, tabWidth
         // is 240, so index 1 gets 240 + 120 minus half the arrow's width.
         arrowParams.leftMargin = tabWidth * selectedIndex + tabWidth / 2 - this.arrowView.getWidth() / 2;
         arrowParams.addRule(RelativeLayout.BELOW, this.tabBarContainer.getId());
         this.addView(this.arrowView, arrowParams);
         this.tipView = new TextView(this.activity);
         this.tipView.setText(this.activity.getThemeString(R.string.toast_move_top));
         this.tipView.setTextColor(this.activity.getThemeColor(R.color.txt_action_bar));
         this.tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getDimensionPixel(R.dimen.action_item_text_size));
         this.tipView.setBackgroundResource(R.drawable.bg_theme_down);
         LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // With 3 tabs, tabCount / 2 is 1, so only index 0 is left-aligned. Index 1 is
         // right-aligned with margin 240 × (3 - 1 - 1) = 240.
         if(selectedIndex < tabCount / 2) {
            tipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tipParams.leftMargin = tabWidth * selectedIndex;
         } else {
            tipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tipParams.rightMargin = tabWidth * (tabCount - selectedIndex - 1);
         }

         tipParams.addRule(RelativeLayout.BELOW, this.arrowView.getId());
         this.addView(this.tipView, tipParams);
         // HideTipTask removes the tip and the arrow after 3000 ms.
         this.postDelayed(new HideTipTask(this), 3000L);
         shown = true;
      }

      return shown;
   }

   public void hideTip() {
      // Both fields are set to null, so a second call does nothing.
      if(this.tipView != null) {
         this.removeView(this.tipView);
         this.tipView = null;
      }

      if(this.arrowView != null) {
         this.removeView(this.arrowView);
         this.arrowView = null;
      }

   }
}
