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

/**
 * Tabbed container for the details screen. tabs and pages are parallel arrays of equal length, and
 * pages entries are created lazily by TabPagerAdapter.
 */
public class DetailTabLayout extends RelativeLayout implements OnItemTouchListener, TabListener, TabSelectListener, PageChangeListener {
   AbstractAppItem[] tabs;
   private DetailTabAdapter tabAdapter;
   private TabPagerAdapter pagerAdapter;
   private NaviBarView tabBar;
   private int tabBarHeight;
   private SwipeInterceptLayout contentPager;
   private AppInfo appInfo;
   private boolean tipEnabled;
   private String lastCacheKey;
   StateFrameLayout[] pages;
   AppDetailsActivity activity;
   private int currentPage;
   boolean isSelfApp = false;
   private ReturnGestureDetector touchHelper;
   private int densityDpi;
   private RelativeLayout tabBarContainer;
   RelativeLayout spareLayout;
   ImageView arrowView;
   TextView tipView;
   private int tabBarWidth;
   static final int[] TAB_TITLES = new int[]{R.string.tab_introduction, R.string.tab_comments, R.string.tab_history};
   private final int tabIndexBase = 1;

   public DetailTabLayout(AppDetailsActivity var1, boolean var2, AppInfo var3, boolean var4) {
      super(var1);
      this.activity = var1;
      this.appInfo = var3;
      // The app shown is this app's own package or the named one.
      if(var1.getPackageName().equals(var3.getPackageName()) || "anzhi.pad".equals(var3.getPackageName())) {
         this.isSelfApp = true;
      }

      // Three tabs only when var4 is false and the app is not this one; history then sits in slot
      // 2. Otherwise there are two tabs, and slot 1 holds history for this app and comments for
      // others.
      if(!var4 && !this.isSelfApp) {
         this.tabs = new AbstractAppItem[3];
         HistoryTab var5 = new HistoryTab(this,var3);
         this.tabs[2] = var5;
      } else {
         this.tabs = new AbstractAppItem[2];
      }

      this.tipEnabled = var2;
      // Must follow the tabs allocation, since setupLayout sizes pages and the tab count from
      // tabs.length. Slots 0 and 1 may still be empty at that point.
      this.setupLayout();
      AppDetailIntroPage var6 = new AppDetailIntroPage(this, var3, var4);
      this.tabs[0] = var6;
      if(this.isSelfApp) {
         HistoryTab var7 = new HistoryTab(this, var3);
         this.tabs[1] = var7;
      } else {
         CommentPage var8 = new CommentPage(this, var3);
         this.tabs[1] = var8;
      }

      this.touchHelper = new ReturnGestureDetector(var1);
      this.touchHelper.setActivityName(var1.getClass().getSimpleName());
   }

   public AppDetailsActivity getActivity() {
      return this.activity;
   }

   public AppDetailIntroPage getDetailTab() {
      return this.tabs != null && this.tabs.length > 0?(AppDetailIntroPage)this.tabs[0]:null;
   }

   public void selectTab(int var1) {
      if(var1 >= 0 && var1 < this.tabBar.getItemCount()) {
         this.tabBar.selectItem(var1, true);
      }

   }

   public void onTabItemClick(int var1, View var2) {
      Logger.log("==== onItemClick onItemClick position:" + var1);
      this.selectTab(var1);
   }
   
   public void onItemTouch(int var1, View var2, MotionEvent var3) {
      this.selectTab(var1);
   }
   
   public void onPageSelected(int var1) {
      this.post(new HideCoverTask(this));
   }

   public void onPageChanged(int var1, boolean var2) {
      if(!var2) {
         // A var2 of true leaves both the path and currentPage untouched. currentPage is still
         // updated when the activity is finishing.
         if(this.getActivity() != null && !this.getActivity().isFinishing() && var1 >= 0 && var1 < this.pages.length) {
            NavigationPath.removeBackwardTo(android.R.raw.loaderror, false);
            if(NavigationPath.getPath() != null && !NavigationPath.getPath().contains("17825792")) {
               NavigationPath.appendPath(android.R.raw.loaderror);
            }

            NavigationPath.appendPath(this.tabs[var1].getLayoutId());
            // Taken after the layout id is appended and before replaceInCategory; onTabTouch hands
            // it to the tab as its request path.
            this.lastCacheKey = NavigationPath.getPath();
            this.pages[var1].load();
            NavigationPath.replaceInCategory(this.tabs[var1].getType());
         }

         this.currentPage = var1;
      }

   }

   public void primeTab() {
      if(this.pages != null && 1 <= this.pages.length) {
         // Both this and resumeTab act only on pages[1], and are posted so they run later on the
         // UI thread.
         this.post(new PrimeTabTask(this));
      }

   }

   public void resumeTab() {
      if(this.pages != null && 1 <= this.pages.length) {
         this.post(new ResumeTabTask(this));
      }

   }

   public void addIgnoredView(View var1) {
      this.contentPager.addIgnoredView(var1);
   }

   private void setupLayout() {
      // Sized from tabs, so tabs must be allocated before this runs.
      this.pages = new StateFrameLayout[this.tabs.length];
      this.contentPager = new SwipeInterceptLayout(this.activity);
      this.contentPager.setLooping(false);
      this.pagerAdapter = new TabPagerAdapter(this);
      this.contentPager.setAdapter(this.pagerAdapter);
      this.contentPager.setPageListener(this);
      LayoutParams var1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.addView(this.contentPager, var1);
      this.tabAdapter = new DetailTabAdapter(this);
      this.tabBarHeight = this.activity.getThemeDimensionPixel(R.dimen.tab_bar_height);
      // Always three item widths, whatever tabs.length is.
      this.tabBarWidth = this.getActivity().getThemeDimensionPixel(R.dimen.tab_item_width) * 3;
      this.tabBar = new NaviBarView(this.activity);
      this.tabBar.setFillWidth(true);
      // This id is what the BELOW rules use to place views under the tab bar.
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
      LayoutParams var2 = new LayoutParams(LayoutParams.MATCH_PARENT, this.tabBarHeight);
      var2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.tabBarContainer.removeAllViews();
      this.tabBarContainer.addView(this.tabBar, var2);
      this.removeView(this.tabBarContainer);
      var2 = new LayoutParams(LayoutParams.MATCH_PARENT, this.tabBarHeight);
      var2.addRule(RelativeLayout.BELOW, this.tabBar.getId());
      ActionBarView var3 = this.activity.getActionBarView();
      LayoutParams var4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // The tab bar container goes below the action bar, and the pager goes below the container.
      // The pager's params added earlier are replaced here.
      var4.addRule(RelativeLayout.BELOW, var3.getId());
      this.addView(this.tabBarContainer, var4);
      LayoutParams var5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      var5.addRule(RelativeLayout.BELOW, this.tabBarContainer.getId());
      var5.topMargin = this.getActivity().getThemeDimensionPixel(R.dimen.view_pager_top_margin);
      this.contentPager.setLayoutParams(var5);
      // Read by showTip, where 120 equals DisplayMetrics.DENSITY_LOW.
      this.densityDpi = this.getActivity().getResources().getDisplayMetrics().densityDpi;
   }

   public boolean onTabTouch(int var1, View var2) {
      String var3 = this.lastCacheKey;
      // Navigation type 6 always uses a fixed path. Otherwise lastCacheKey is used, which is null
      // until a page change has run.
      if(this.getActivity().getDataType() == 6) {
         var3 = "13631488,33685504,33685505";
      }

      return this.tabs[var1].handleUrl(var3);
   }

   public void loadTab(int var1) {
      this.tabs[var1].onResume();
   }

   public View getTabView(int var1) {
      return this.tabs[var1].createView();
   }

   public void refreshTab(int var1) {
      // Calls the tab's onPause; for HistoryTab that only notifies the adapter.
      this.tabs[var1].onPause();
   }

   public void onActivityResult(int var1, int var2, Intent var3) {
      for(int var4 = 0; var4 < this.tabs.length; ++var4) {
         if(this.tabs[var4] != null) {
            this.tabs[var4].onActivityResult2(var1, var2, var3);
         }
      }

   }

   public void destroy() {
      int var1;
      // Tabs are destroyed before pages and adapters are dropped. After this, contentPager and
      // tabBar are null, so only null-guarded methods such as getSelectedIndex may still be
      // called.
      for(var1 = 0; var1 < this.tabs.length; ++var1) {
         if(this.tabs[var1] != null) {
            this.tabs[var1].onDestroy();
         }
      }

      for(var1 = 0; var1 < this.pages.length; ++var1) {
         if(this.pages[var1] != null) {
            this.pages[var1].removeAllViews();
            this.pages[var1] = null;
         }
      }

      this.tabAdapter = null;
      this.pagerAdapter = null;
      if(this.contentPager != null) {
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
      for(int var1 = 0; var1 < this.tabs.length; ++var1) {
         if(this.tabs[var1] != null) {
            this.tabs[var1].onRefresh();
         }
      }

   }

   public void pauseTabs() {
      for(int var1 = 0; var1 < this.tabs.length; ++var1) {
         if(this.tabs[var1] != null) {
            this.tabs[var1].onStop();
         }
      }

   }

   public boolean hasTabData(int var1) {
      return this.tabs[var1].isAttached();
   }

   protected void onMeasure(int var1, int var2) {
      // Once exit is requested, children are not measured; the view simply takes the spec sizes.
      if(!this.activity.exitRequested) {
         super.onMeasure(var1, var2);
      } else {
         this.setMeasuredDimension(MeasureSpec.getSize(var1), MeasureSpec.getSize(var2));
      }
   }

   public void setPaused(boolean var1) {
      // tipEnabled is overwritten here, and page bottoms are shown only when var1 is false.
      this.tipEnabled = var1;

      for(int var2 = 0; var2 < this.tabs.length; ++var2) {
         if(this.tabs[var2] != null) {
            this.tabs[var2].setSelected(var1);
         }

         if(this.pages != null && this.pages[var2] != null) {
            this.pages[var2].refreshOfflineOrientation();
            this.pages[var2].setBottomVisible(!var1);
         }
      }

   }

   public int getSelectedIndex() {
      return this.tabBar == null?0:this.tabBar.getSelectedIndex();
   }

   public boolean dispatchTouchEvent(MotionEvent var1) {
      // Children always get the event first, and their result is returned unchanged. The back
      // gesture is only tracked on page 0 when the intro page does not consume the event.
      boolean var2 = super.dispatchTouchEvent(var1);
      AppDetailIntroPage var3;
      if(this.currentPage == 0) {
         var3 = this.getDetailTab();
         if(var3 != null) {
            HorizontalScrollView[] var4 = new HorizontalScrollView[]{var3.getScreenScroll(), var3.getAlsoDownloadScroll(), var3.getSameAuthorScroll()};
            this.touchHelper.setScrollViews(var4);
            if(!var3.isTouchInGif(var1)) {
               this.touchHelper.handleTouch(var1, this.getActivity().getBackMotionDistance());
            }
         }
      }

      return var2;
   }

   public boolean onInterceptTouchEvent(MotionEvent var1) {
      // Intercepts on page 0 only while the intro page's intercept view is shown and asks for it.
      if(this.currentPage == 0) {
         AppDetailIntroPage var2 = this.getDetailTab();
         if(var2 != null && var2.getGifView() != null && var2.getGifView().isShown() && var2.getGifView().isEventInside(var1)) {
            return true;
         }
      }

      return super.onInterceptTouchEvent(var1);
   }

   public boolean onTouchEvent(MotionEvent var1) {
      if(this.currentPage == 0) {
         AppDetailIntroPage var2 = this.getDetailTab();
         if(var2 != null && var2.getFloatBanner() != null) {
            return var2.getFloatBanner().handleTouch(var1);
         }
      }

      return super.onTouchEvent(var1);
   }

   public void onTabSelected(int var1) {
      if(var1 >= 0 && this.tabs != null && var1 < this.tabs.length) {
         // For HistoryTab this scrolls the list back to the top.
         this.tabs[var1].onClear();
      }

   }

   public boolean showTip() {
      boolean var1 = false;
      // Shown when tips are disabled or density is at most 120. It returns true only when the tip
      // is shown.
      if(!this.tipEnabled || this.densityDpi <= 120) {
         this.removeView(this.tipView);
         this.removeView(this.arrowView);
         int var2 = this.getSelectedIndex();
         int var3 = this.tabs.length;
         int var4;
         if(var3 == 0) {
            var4 = 0;
         } else {
            // Width of one tab, e.g. 720 px across 3 tabs gives 240.
            var4 = this.getActivity().getWindowManager().getDefaultDisplay().getWidth() / var3;
         }

         this.arrowView = new ImageView(this.getActivity());
         this.arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
         this.arrowView.setImageResource(R.drawable.arrow_down);
         this.arrowView.setId(R.id.tip_guide_arrow);
         LayoutParams var5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // A freshly created view has width 0 until laid out, so this is the tab's centre; index 1
         // gives 240 + 120 = 360.
         var5.leftMargin = var4 * var2 + var4 / 2 - this.arrowView.getWidth() / 2;
         var5.addRule(RelativeLayout.BELOW, this.tabBarContainer.getId());
         this.addView(this.arrowView, var5);
         this.tipView = new TextView(this.activity);
         this.tipView.setText(this.activity.getThemeString(R.string.toast_move_top));
         this.tipView.setTextColor(this.activity.getThemeColor(R.color.txt_action_bar));
         this.tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getDimensionPixel(R.dimen.action_item_text_size));
         this.tipView.setBackgroundResource(R.drawable.bg_theme_down);
         LayoutParams var6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // With 3 tabs, var3 / 2 is 1, so only index 0 is left-aligned. Index 1 is right-aligned
         // with margin 240 × (3 - 1 - 1) = 240.
         if(var2 < var3 / 2) {
            var6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            var6.leftMargin = var4 * var2;
         } else {
            var6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            var6.rightMargin = var4 * (var3 - var2 - 1);
         }

         var6.addRule(RelativeLayout.BELOW, this.arrowView.getId());
         this.addView(this.tipView, var6);
         // Removed after 3 seconds by HideTipTask.
         this.postDelayed(new HideTipTask(this), 3000L);
         var1 = true;
      }

      return var1;
   }

   public void hideTip() {
      // Null-guarded, so it is safe to call again once the views are already gone.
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
