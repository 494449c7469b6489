/*
 * Shows the device's installed apps as groups of items under a header that gives the app count and
 * total size, with a pulldown menu that re-sorts the list. Setup order matters: onCreate registers
 * with AppManager and loads data first, because createContentView and createActionBar read
 * manageMode. The view setup that follows needs rootLayout4 from createContentView. Package events
 * and sort choices each replace appGroups, then call refreshAll and refreshCounts. Those push the
 * groups to the adapters and post header and tab tasks. Static accessors let those task objects
 * reach private state. The static allAppSpaceLoaded flag, set by computeTotalSize, decides whether
 * the size sort shows a spinner.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import unnamed.ActionBarIconUpdater;
import unnamed.ActionBarUpdater;
import unnamed.ActionBarView;
import unnamed.ActionItemData;
import unnamed.AnimatedImageView;
import unnamed.AppPrefs;
import unnamed.BehaviorAnalyzer;
import unnamed.ConfigImageCache;
import unnamed.DelayedTabLoader;
import unnamed.DeviceInfo;
import unnamed.DownloadStatusRefresher;
import unnamed.DownloadStatusUpdater;
import unnamed.DrawableCache;
import unnamed.GoHomeButtonClickListener;
import unnamed.GoHomeClickListener;
import unnamed.IconContainer;
import unnamed.InstalledAppListAdapter;
import unnamed.InstalledMovableGrouper;
import unnamed.InstalledPagerAdapter;
import unnamed.InstalledTabRefresher;
import unnamed.LowPriorityTaskQueue;
import unnamed.Logger;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.OnMenuItemSelectedListener;
import unnamed.PackageChangeListener;
import unnamed.PackageNameCallback;
import unnamed.PackageSizeHelper;
import unnamed.SizeFormatter;
import unnamed.SoftMoveListAdapter;
import unnamed.SortableItemList;
import unnamed.StateFrameLayout;
import unnamed.TabReloadTask;
import unnamed.TabStateRefresher;
import unnamed.TitleActionBarItem;

/**
 * Besides drawing the screen, the activity receives sort-menu selections and back clicks from the
 * action bar, package add and remove events, and package availability callbacks from AppManager.
 */
public class AppInstalledActivity extends ActionBarActivity implements
		OnMenuItemSelectedListener, OnBackClickListener, View.OnClickListener, PackageNameCallback, PackageChangeListener {
		
	/**
	 * Main list and its adapter; the adapter is rebuilt in initViews3 and given fresh groups in
	 * refreshAll.
	 */
	private MarketListView listView;
	private InstalledAppListAdapter installedAdapter;

	private TitleActionBarItem menuBuilder = null;
	
	private View loadingView,noContentView;
	/**
	 * Created only in manage mode, so outside it refreshItemStates finds null and does nothing.
	 */
	private InstalledPagerAdapter managedList;

	private TextView countText,sizeText;
	private RelativeLayout rootLayout4,headerLayout;
	private AppManager appManager;
	/* tab相关的常量 */
	private static final int[] tabTitleIds = { R.string.tab_softuninstall,
			R.string.tab_softmove };
	
	private AppPrefs sortPreferences;
	private String[] sortMenuItems;
	/**
	 * Stays -1 until loadInitialData reads the stored preference. The menu sets 0, 1, 4 or 6, and
	 * mode 6 is the size sort that waits for every size to be measured.
	 */
	private int sortMode = -1;

	/**
	 * Raw list of SortableItemList groups; it is replaced whole, never edited in place, on each
	 * sort or package change.
	 */
	private List appGroups;
	/**
	 * Movable apps only, regrouped by applyFilter; it is kept current only while filteredAdapter
	 * is set.
	 */
	private List filteredApps;
	private SoftMoveListAdapter filteredAdapter;
	private MarketListView filteredListView;
	
	private boolean manageMode = false;
	/**
	 * Static, so it is shared by every instance. It is false while computeTotalSize is running and
	 * true after it returns.
	 */
	public static boolean allAppSpaceLoaded = false;
	/**
	 * Only onConfigurationChanged assigns this field; initViews3 uses a local variable with the
	 * same name.
	 */
	RelativeLayout.LayoutParams noContentParams = null;
	
	/**
	 * Move targets stored as values in pendingMoves, keyed by package name.
	 */
	public static int moveToSdTarget = 1;
	public static int moveToPhoneTarget=2;
	
	/**
	 * Package name to move target; created in loadInitialData and read from AppManager callbacks,
	 * hence a concurrent map.
	 */
	private Map pendingMoves;
	
	public Map getPendingMoves() {
		return pendingMoves;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Pushes this screen's navigation node; onDestroy removes back to the same id.
		NavigationPath.appendPath(7667712);
        appManager = AppManager.getInstance(this);
        sortPreferences = AppPrefs.getInstance(this);
        appManager.addPackageListener(this);
        appManager.addPackageNameListener(this);
        // Must run before super.onCreate so manageMode, appGroups and sortMode are ready for the
        // content view and action bar.
        loadInitialData();
        super.onCreate(savedInstanceState);
        // Adds the header, list, empty view and loading view to rootLayout4, which
        // createContentView has already built.
        initViews3();
        refreshCounts();
        
        refreshEmptyState();
	}

	@Override
	public ActionBarView createActionBar() {
		// Action item 1 shows the current sort label. Its sub-items map ids to sort modes: 11 to
		// 0, 12 to 1, 13 to 6 and 10 to 4. For example, a stored mode of 6 gives getDefaultIndex
		// 2, so the label is sortMenuItems[2], the same text as sub-item 13.
		menuBuilder = new TitleActionBarItem(this);
		menuBuilder.setListener((OnBackClickListener) this);
		setItemClickListener(this);
		// Hides the action bar items with ids -4 and -1 for this screen.
		menuBuilder.setItemVisibility(-4, View.GONE);
		menuBuilder.setItemVisibility(-1, View.GONE);
		sortMenuItems = getResources()
				.getStringArray(R.array.menu_sort_installed);
		menuBuilder.addActionItem(new ActionItemData(1,
				1, null,
				Integer.valueOf(R.drawable.ic_ab_pulldown),
				sortMenuItems[getDefaultIndex(1)]));
		menuBuilder.addSubItem(1, 11, sortMenuItems[0]);
		menuBuilder.addSubItem(1, 12, sortMenuItems[1]);
		menuBuilder.addSubItem(1, 13, sortMenuItems[2]);
		// Sort mode 4 is only offered outside manage mode; loadInitialData resets a stored 4 to 0
		// in manage mode to match.
		if(!manageMode){
			menuBuilder.addSubItem(1, 10, sortMenuItems[3]);
			menuBuilder.setTitle(getThemeString(R.string.tab_softuninstall));
		}else{
			menuBuilder.setTitle(getThemeString(R.string.local_app_manage));
		}
		// Posted rather than run now, so the tab refresh happens after the action bar is built and
		// returned.
		post(new InstalledTabRefresher(this));
		return menuBuilder;
	}
	
	
	private void refreshEmptyState(){
		// sorting by app space shows the loading view until all sizes are calculated
		Logger.log("==== checkIsSortByAppSpace checkIsSortByAppSpace isAllAppSpaceLoaded:"+allAppSpaceLoaded);
		if(sortMode == 6){
			if(allAppSpaceLoaded == false){
				loadingView.setVisibility(View.VISIBLE);
			}else{
				// Once every size is known, regroups by size and pushes the groups to the adapters
				// before hiding the spinner.
				appGroups = appManager.getAppsByType(6);
				refreshAll();
				loadingView.setVisibility(View.GONE);
			}
		}else{
			// Other sort modes never wait for sizes, so the loading view is always hidden.
			loadingView.setVisibility(View.GONE);
		}
	}
	private void loadInitialData() {
		// True only when a real, non-emulated SD card is present; see isManageModeAvailable.
		manageMode = isManageModeAvailable();
		if(manageMode){
			BehaviorAnalyzer.getInstance(this).recordEvent("MANAGE_LIST_5410", 12);
		}
		post(new TabStateRefresher(this));
		// Default grouping, used unless the stored sort mode forces a regroup just below.
		appGroups = appManager.getUpdateAppList(true, false);
		sortMode = sortPreferences.getInstalledSortBy();
		// Mode 4 is not in the manage-mode menu, so it falls back to 0. The change is saved so the
		// menu label and getDefaultIndex agree.
		if (sortMode == 4 && manageMode) {
			sortMode = 0;
			sortPreferences.setInstalledSortBy(0);
			appGroups = appManager.getAppsByType(0);
		}
		pendingMoves = new ConcurrentHashMap();
		scheduleRefresh();
	}

	/**
	 * Sums item counts across all groups; a group whose item list is null counts as zero, and a
	 * null appGroups gives 0. For example, groups holding 3, null and 5 items give 8.
	 */
	private int countApps() {
		int count = 0;
		if (appGroups != null) {
			for (SortableItemList s : (List<SortableItemList>) appGroups) {
				count = count + (s.getItems() == null?0:s.getItems().size());
			}
		}
		return count;
	}

	/**
	 * Posts the tab reload to the UI queue and also hands a delayed loader the same count on the
	 * low-priority queue.
	 */
	public void refreshCounts() {
		int count = countApps();
		post(new TabReloadTask(this, count));
		LowPriorityTaskQueue.execute(new DelayedTabLoader(this,count));
	}

	/**
	 * Adds up each app's size. It uses the value cached in the app info (stored through
	 * setUpdateTime) when it is positive, and otherwise measures the app. For example, 10,000,000
	 * cached plus 4,000,000 measured gives 14,000,000. Each measured app blocks in getAppCacheSize
	 * until its stats arrive.
	 */
	private long computeTotalSize() {
		allAppSpaceLoaded = false;
        long totalCacheSize = 0;
        List listOfApps = appGroups;
		if (listOfApps != null) {
			 // Iterates a copy of the outer list, so assigning a new appGroups during the loop
			 // does not affect this pass.
			 List list = new ArrayList(listOfApps);
             Iterator it = list.iterator();
             while (it.hasNext()) {
            	 List tyList = ((SortableItemList) it.next()).getItems();
                 if(tyList == null) continue;
                 for (int i = 0; i < tyList.size(); i++) {
                     if (((InstalledAppInfo)tyList.get(i)).getUpdateTime() > 0) {
                         totalCacheSize += ((InstalledAppInfo)tyList.get(i)).getUpdateTime();
                     } else {
                         totalCacheSize += getAppCacheSize(getPackageManager(), ((InstalledAppInfo)tyList.get(i)).getPackageName(), (InstalledAppInfo)tyList.get(i));
                     }
                 }
            }
		}
		// Set after the loop, so refreshEmptyState in size mode keeps the spinner until this pass
		// finishes.
		allAppSpaceLoaded = true;
		return totalCacheSize;
	}


	/**
	 * Flattens the groups into one list of apps whose isCanMove is true. Order follows group
	 * order, then item order within each group, and null item lists are skipped.
	 */
	private List collectMovableApps(List groupList) {
		List flatList = new ArrayList();
		if (groupList != null) {
			List tempList = new ArrayList(groupList);
			Iterator iterator = tempList.iterator();
			while (iterator.hasNext()) {
				List movable = ((SortableItemList) iterator.next()).getItems();
				if(movable == null) continue;
				for (int i = 0; i < movable.size(); i++) {
					if (((InstalledAppInfo) movable.get(i)).isCanMove()) {
						flatList.add(movable.get(i));
					}
				}

			}
		}
		return flatList;
	}

	/**
	 * Regroups the movable apps with grouping type 7, keeps the result in filteredApps for
	 * refreshAll and the accessors, and returns it.
	 */
	public List applyFilter(List groupList) {
		filteredApps = new InstalledMovableGrouper(7, collectMovableApps(groupList),AppInstalledActivity.this)
				.group();
		return filteredApps;
	}

	/**
	 * Turns the asynchronous stats request into a blocking call with a one-count latch. The
	 * callback stores code plus data size in the app info, so later totals reuse it. For example,
	 * codeSize 3,000,000 and dataSize 1,500,000 store 4,500,000. A failed request leaves 0 and no
	 * cached value, so the next total measures again.
	 */
	public long getAppCacheSize(PackageManager pm, String packageName,
			final InstalledAppInfo info) {
		long cacheSize = 0;
		final CountDownLatch latch = new CountDownLatch(1);
		// One-element array so the anonymous callback can hand its result back to this method's
		// local scope.
		final long[] updateTime = new long[] { 0 };
		PackageSizeHelper.requestPackageSize(getPackageManager(), info.getPackageName(),
				new IPackageStatsObserver.Stub() {
					@Override
					public void onGetStatsCompleted(PackageStats pStats,
							boolean succeeded) {
						if (info != null) {
							if (succeeded && pStats != null) {
								final long total = pStats.codeSize
										+ pStats.dataSize;
								info.setUpdateTime(total);
								updateTime[0] = total;
							}
						}
						// Counts down whether or not the stats succeeded, so a failed query still
						// releases the waiting await.
						latch.countDown();
					}
				});
		try {
			// If the wait is interrupted, the method returns 0 and that app adds nothing to the
			// total.
			latch.await();
			cacheSize = updateTime[0];
		} catch (InterruptedException e) {

		}
		return cacheSize;
	}

	private void initViews3(){
		rootLayout4.setBackgroundColor(getColor(R.color.bg_page));
		/*注意：在这里将headerLayout 定义成了全局变量，后面要使用*/
		headerLayout = (RelativeLayout) inflate(R.layout.act_header);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The list, empty view and loading view are each laid out BELOW the header's id, so the
		// header must stay at the top of the parent.
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerLayoutParams.topMargin = getResources().getDimensionPixelSize(
				R.dimen.header_magin_top);
		rootLayout4.addView(headerLayout,headerLayoutParams);
		
		countText = (TextView) headerLayout.findViewById(R.id.local_pg_count_tx);
		sizeText = (TextView) headerLayout.findViewById(R.id.local_pg_size_tx);
		
		listView = new MarketListView(this);
		// Pauses any earlier adapter before replacing it, so only the new adapter stays active.
		if(installedAdapter!=null){
			installedAdapter.onPause();
		}
		installedAdapter = new InstalledAppListAdapter(this, appGroups, listView);
		installedAdapter.setListView(listView);
		listView.setAdapter(installedAdapter);
		installedAdapter.onResume();
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		listParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		rootLayout4.addView(listView, listParams);
		RelativeLayout.LayoutParams noContentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		noContentParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		noContentView = createNoContentView();
		// Starts hidden; refreshEmptyState and onConfigurationChanged decide later visibility.
		noContentView.setVisibility(View.GONE);
		rootLayout4.addView(noContentView, noContentParams);
		
		RelativeLayout.LayoutParams loadingViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		loadingViewParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		loadingView = createLoadingView();
		loadingView.setVisibility(View.GONE);
		// Added last, so it is drawn above the list and the empty view when visible.
		rootLayout4.addView(loadingView, loadingViewParams);
		scheduleRefresh();
		
	}
	
	protected View createLoadingView() {
		IconContainer longOpBox = new IconContainer(this,0);
		longOpBox.enableFitCenter();
		longOpBox.setBackgroundResource(R.color.detail_screen_background);
		// The spinner is centered in a full-size frame that uses the page background.
		// setClickable(true) makes the frame consume touches, so the list underneath cannot be
		// tapped while it shows.
		FrameLayout sbxInstanceBox = new FrameLayout(this);
		sbxInstanceBox.setBackgroundResource(R.color.detail_screen_background);
		AnimatedImageView loadingSpinner = new AnimatedImageView(this);
		loadingSpinner.setImageDrawable(getThemeDrawable(R.drawable.spinner));
		FrameLayout.LayoutParams spinnerLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		spinnerLayoutParams.gravity = Gravity.CENTER;
		sbxInstanceBox.addView(loadingSpinner, spinnerLayoutParams);
		sbxInstanceBox.setClickable(true);
		return sbxInstanceBox;
	}

	/**
	 * Inflates both the landscape and portrait layouts and sets the configured image on both. Only
	 * the one for the current orientation is returned.
	 */
	public View createNoContentView() {
		View noContentViewIsLandscape = inflate(R.layout.landscape_btn_no_content_layout);
		View noContentViewIsPortrait = inflate(R.layout.no_content_layout);
		ImageView noContentIcon = (ImageView) noContentViewIsLandscape
				.findViewById(R.id.img_icon);
		ImageView noContentPortraitIcon = (ImageView) noContentViewIsPortrait
				.findViewById(R.id.img_icon);
		Drawable activityNoContentImg = ConfigImageCache.getInstance(this)
				.getImage(1, true);
		if (activityNoContentImg != null) {
			if (activityNoContentImg instanceof BitmapDrawable) {
				float density = getResources().getDisplayMetrics().density;
				ViewGroup.LayoutParams lp = noContentIcon.getLayoutParams();
				ViewGroup.LayoutParams lp_p = noContentPortraitIcon
						.getLayoutParams();
				Bitmap bitmap = ((BitmapDrawable) activityNoContentImg)
						.getBitmap();
				if (bitmap != null) {
					// Scales the icon by screen density over 1.5; for example, a 150-pixel bitmap
					// at density 2.0 becomes 200 pixels.
					lp.height = (int) (bitmap.getHeight() * density / 1.5F);
					lp_p.height = (int) (bitmap.getHeight() * density / 1.5F);
					lp.width = (int) (bitmap.getWidth() * density / 1.5F);
					lp_p.width = (int) (bitmap.getWidth() * density / 1.5F);

					noContentIcon.setLayoutParams(lp);
					noContentPortraitIcon.setLayoutParams(lp_p);
				}
			}
			noContentIcon.setImageDrawable(activityNoContentImg);
			noContentPortraitIcon.setImageDrawable(activityNoContentImg);
		}
		// In landscape, the refresh button becomes a black, 18-size go-home button. In portrait,
		// the message text is set and the separate go-home button is used.
		if (isLandscape()) {
			TextView noContentText = (TextView) noContentViewIsLandscape
					.findViewById(R.id.txt_no_content);
			TextView landscapeNoContentText = (TextView) noContentViewIsLandscape
					.findViewById(R.id.btn_no_content_refresh);
			landscapeNoContentText.setTextColor(Color.BLACK);
			landscapeNoContentText.setTextSize(18);
			landscapeNoContentText.setText(R.string.no_content_goto_home);
			landscapeNoContentText
					.setBackgroundDrawable(getThemeDrawable(R.drawable.bg_ab));
			landscapeNoContentText
					.setOnClickListener(new GoHomeClickListener(this));
			return noContentViewIsLandscape;
		} else {
			TextView noContentText = (TextView) noContentViewIsPortrait
					.findViewById(R.id.txt_no_content);
			noContentText.setText(R.string.local_nocontent_text);
			TextView portraitNoContentText = (TextView) noContentViewIsPortrait
					.findViewById(R.id.btn_no_content_goto_home);
			portraitNoContentText
					.setBackgroundDrawable(getThemeDrawable(R.drawable.bg_ab));
			portraitNoContentText
					.setOnClickListener(new GoHomeButtonClickListener(this));
			return noContentViewIsPortrait;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setRequestedOrientation(getOrientation());
		super.onConfigurationChanged(newConfig);
		// The rebuilt empty view goes back in at the same child index, so it stays below the
		// loading view in drawing order.
		int parentIndex = rootLayout4.indexOfChild(noContentView);
		rootLayout4.removeView(noContentView);
		
		noContentView = createNoContentView();
		noContentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		noContentParams.addRule(android.widget.RelativeLayout.BELOW,
				headerLayout.getId());
		rootLayout4.addView(noContentView, parentIndex, noContentParams);
		// Hidden only when there is at least one group; with none, the new view keeps the
		// visibility it was inflated with.
		if (appGroups.size() > 0) {
			noContentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the two header texts by appending the count and the formatted size to their label
	 * strings.
	 */
	private void updateSizeAndCount(int count, long totalSizes) {
		Logger.log("==== setSizeAndCount setSizeAndCount");
		// -1 means the size is still being calculated
		String sizeStr = (totalSizes == -1 ? getString(R.string.calculating_size)
				: SizeFormatter.formatSize(totalSizes));
		countText.setText(getString(R.string.local_install_count_txt) + count);
		sizeText.setText(getString(R.string.local_pg_size_txt) + sizeStr);
	}

	/**
	 * Posts an ActionBarUpdater; it is called from both loadInitialData and initViews3.
	 */
	private void scheduleRefresh() {
		post(new ActionBarUpdater(this));
	}

	@Override
	protected boolean onBackKeyPressed() {
		return super.onBackKeyPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Maps the stored sort mode to its position in sortMenuItems: 6 gives 2, 4 gives 3, and 0 and
	 * 1 map to themselves. Any type other than 1 gives -1.
	 */
	@Override
	public int getDefaultIndex(int type) {
		int defaultType = -1;
		if (type == 1) {
			defaultType = sortPreferences.getInstalledSortBy();
			if (defaultType == 6) {
				defaultType = 2;
			} else if (defaultType == 4) {
				defaultType = 3;
			}
		}
		return defaultType;
	}
	
	/**
	 * The static accessors below expose private fields and methods to task objects that are given
	 * this activity.
	 */
	public static TitleActionBarItem getMenuBuilder(AppInstalledActivity a){
		return a.menuBuilder;
	}

	public static SoftMoveListAdapter setFilteredAdapter(
			AppInstalledActivity activity, SoftMoveListAdapter filteredAdapter2) {
		activity.filteredAdapter = filteredAdapter2;
		return activity.filteredAdapter;
	}

	public static MarketListView setFilteredListView(
			AppInstalledActivity activity, MarketListView listView2) {
		activity.filteredListView = listView2;
		return activity.filteredListView;
	}


	public static void updateSizeAndCountOf(AppInstalledActivity a, int count,
			long acc) {
		a.updateSizeAndCount(count, acc);
	}

	/**
	 * Runs the blocking size total on the caller's thread and updates the shared allAppSpaceLoaded
	 * flag.
	 */
	public static long getTotalCacheSize(AppInstalledActivity a) {
		return a.computeTotalSize();
	}

	public static void refreshEmptyStateOf(AppInstalledActivity a) {
		a.refreshEmptyState();
		
	}

	public static List getAppGroups(AppInstalledActivity a) {
		return a.appGroups;
	}

	public static View getNoContentView(AppInstalledActivity a) {
		return a.noContentView;
	}

	public static MarketListView getListView(AppInstalledActivity a) {
		return a.listView;
	}

	public static String[] getSortMenuItems(AppInstalledActivity appInstalledActivity) {
		return appInstalledActivity.sortMenuItems;
	}

	public static void scheduleRefreshOf(AppInstalledActivity a) {
		a.scheduleRefresh();
	}


	public static MarketListView getFilteredListView(AppInstalledActivity a) {
		return a.filteredListView;
	}

	public static List getFilteredApps(AppInstalledActivity a) {
		return a.filteredApps;
	}

	public static RelativeLayout getRootLayout(AppInstalledActivity a) {
		return a.rootLayout4;
	}

	public static SoftMoveListAdapter getFilteredAdapter(
			AppInstalledActivity appInstalledActivity) {
		return appInstalledActivity.filteredAdapter;
	}



	public static int[] getTabTitleIds() {
		return tabTitleIds;
	}

	/**
	 * Resumes both adapters and redraws their views through refreshAdapterViewSafe; the filtered
	 * adapter exists only once it has been set from outside.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (installedAdapter != null) {
			installedAdapter.onResume();
			refreshAdapterViewSafe(installedAdapter);
		}

		if (filteredAdapter != null) {
			filteredAdapter.onResume();
			refreshAdapterViewSafe(filteredAdapter);
		}
	}

	@Override
	protected void onPause() {
		// Only the main adapter is stopped here; onDestroy pauses both.
		super.onPause();

		if (installedAdapter != null) {
			installedAdapter.onStop();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both listeners so AppManager stops delivering package events to this
		// finished activity.
		appManager.removePackageListener(this);
		appManager.removePackageNameListener(this);
		if (installedAdapter != null) {
			installedAdapter.onPause();
		}

		if (filteredAdapter != null) {
			filteredAdapter.onPause();
		}
		// Pops the navigation path back to the node pushed in onCreate.
		NavigationPath.removeBackwardTo(7667712, true);
		NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
	}

	/**
	 * For each pager page, posts a DownloadStatusRefresher when its content is not yet available,
	 * or a DownloadStatusUpdater when its state is 0. Null pages are skipped.
	 */
	public void refreshItemStates() {
		if (managedList != null) {
			for (int i = 0; i < managedList.getTabCount(); i++) {
				StateFrameLayout foo = (StateFrameLayout) managedList.getPageAdapter().getItem(i);
				if (foo != null) {
					if (!foo.isContentAvailable()) {
						post(new DownloadStatusRefresher(this, foo));
					} else if (foo.getState() == 0) {
						post(new DownloadStatusUpdater(this, foo));
					}
				}
			}
		}
	}

	@Override
	public void onMenuItemSelected(ActionItemData menuBar) {
		// Each case returns early when the stored mode already matches, so choosing the current
		// sort does nothing. Ids that match no case fall through to the refresh below without
		// changing the mode.
		switch (menuBar.getId()) {
		case 10:
			if (sortPreferences.getInstalledSortBy() != 4) {
				sortMode = 4;
				sortPreferences.setInstalledSortBy(4);
				appGroups = appManager.getAppsByType(4);
			} else {
				return;
			}
			break;
		case 11:
			if (sortPreferences.getInstalledSortBy() != 0) {
				sortMode = 0;
				sortPreferences.setInstalledSortBy(0);
				appGroups = appManager.getAppsByType(0);
			} else {
				return;
			}
			break;
		case 12:
			if (sortPreferences.getInstalledSortBy() != 1) {
				sortMode = 1;
				sortPreferences.setInstalledSortBy(1);
				appGroups = appManager.getAppsByType(1);
			} else {
				return;
			}
			break;
		case 13:
			// For example, choosing id 13 while mode 0 is stored sets mode 6; refreshEmptyState
			// then shows the spinner until all sizes are loaded.
			if (sortPreferences.getInstalledSortBy() != 6) {
				sortMode = 6;
				sortPreferences.setInstalledSortBy(6);
				appGroups = appManager.getAppsByType(6);
			} else {
				return;
			}
			break;
		default:
			break;
		}
		// The spinner state is set first, the adapters and counts are refreshed next, and then the
		// list scrolls to the top.
		refreshEmptyState();
		refreshAll();
		refreshCounts();
		listView.setSelection(0);
	}
	
	@Override
	public void onPackageAdded(PackageInfo info, boolean replacing) {
		Logger.log("onPackageAdded refreshUpdateUI");
		// A null name skips icon eviction, because an added package has no cached icon to drop.
		onPackageChanged(null);
	}
	@Override
	public void onPackageRemoved(String packageName, boolean replacing) {
		Logger.log("onPackageRemoved refreshUpdateUI");
			// Passing the name evicts the removed package's icon from the drawable cache.
			onPackageChanged(packageName);
	}
	
	/**
	 * Gives appGroups to the main adapter and posts an icon update. The filtered list is rebuilt
	 * only when its adapter exists, and applyFilter must run first because it sets filteredApps.
	 * Pager page states are then rechecked.
	 */
	void refreshAll() {
		Logger.log("==== refresh refresh");
		if (installedAdapter != null) {
			installedAdapter.setGroups(appGroups);
		}
		post(new ActionBarIconUpdater(this));

		if (filteredAdapter != null) {
			applyFilter(appGroups);
			filteredAdapter.setGroups(filteredApps);
		}
		refreshItemStates();
	}
	
	public void onPackageChanged(String packageName) {
		if (packageName != null) {
			DrawableCache.removeFromPrimary(packageName);
		}
		// Reloads with the same arguments loadInitialData uses, then refreshes the adapters and
		// counts.
		appGroups = appManager.getUpdateAppList(true,false);
		refreshAll();
		refreshCounts();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log("onActivityResult requestCode:" + requestCode+ " resultCode:" + resultCode);
		// Request 5 with result -1 (Activity.RESULT_OK); the returned app is added to favorites
		// only when no land token is stored.
		if (requestCode == 5 && resultCode == -1) {
			AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
			boolean isLogin = appPrefs.hasLandToken();
			if (!isLogin) {
				Parcelable fav = data.getParcelableExtra("PAGE_DATA");
				// Only an AppInfo extra under PAGE_DATA is accepted; other parcelables are
				// ignored.
				if (fav != null && fav instanceof AppInfo) {
					installedAdapter.addToFavorites((AppInfo) fav);
				}
			}
		}
	}

	@Override
	public View createContentView() {
		// rootLayout4 is always built because initViews3 adds its views to it; in manage mode the
		// pager is returned as the content instead.
		rootLayout4 = new RelativeLayout(this);
		rootLayout4.setBackgroundColor(getThemeColor(R.color.bg_page));

		if (manageMode) {
			managedList = new InstalledPagerAdapter(this, this,false);
			return managedList;
		}
		return rootLayout4;
	}

	private boolean isManageModeAvailable() {
		Logger.log(">>>> Environment.isExternalStorageEmulated(): "+" code:"+DeviceInfo.getSystemProperty("ro.miui.ui.version.code")+" SystemUtils.isSDCardAvailable():"+ DeviceInfo.isSdCardAvailable());
		// True only when external storage is not emulated, an SD card is available, and the named
		// system property is empty or absent.
		return !isStorageEmulated() && DeviceInfo.isSdCardAvailable() && TextUtils.isEmpty(DeviceInfo.getSystemProperty("ro.miui.ui.version.code"));
	}

	/**
	 * API 11 and up asks Environment directly; API 7 and below counts as emulated; API 8 to 10
	 * counts as not emulated.
	 */
	@SuppressLint("NewApi")
	boolean isStorageEmulated() {
		boolean emulated = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			emulated = Environment.isExternalStorageEmulated();
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			emulated = true;
		}
		return emulated;
	}



	/**
	 * Only pkgList[0] is checked against pendingMoves, so pkgList must hold at least one name. A
	 * match records the event for its move target and removes the entry. For example, an entry
	 * with target 2 records event 16. The groups are then rebuilt with checkInstalledPackage.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onPackageNamesLoaded(String[] pkgList) {
		Logger.log(">>>> AppInstalledActivity AppInstalledActivity onAppAvailable onAppAvailable pkgList.length:"+pkgList.length+" pkgList[0]"+pkgList[0]);

		if(pendingMoves.get(pkgList[0])!=null){
			if(((Integer)pendingMoves.get(pkgList[0]))==moveToPhoneTarget){
				BehaviorAnalyzer.getInstance(this).recordEvent("MANAGE_LIST_5410", 16);
				Logger.log("==== 移动至手机成功");
			}else if(((Integer)pendingMoves.get(pkgList[0]))==moveToSdTarget){
				BehaviorAnalyzer.getInstance(this).recordEvent("MANAGE_LIST_5410", 14);
				Logger.log("==== 移动至SD卡成功");
			}
			pendingMoves.remove(pkgList[0]);
		}
    	appGroups = appManager.checkInstalledPackage(pkgList);
    	refreshAll();
        refreshCounts();
    }
	@SuppressWarnings("rawtypes")
	@Override
	public void onPackageNamesFailed(String[] pkgList) {
		Logger.log(">>>> AppInstalledActivity AppInstalledActivity onAppUnAvailable onAppUnAvailable pkgList.length:"+pkgList.length+" pkgList[0]"+pkgList[0]);
		appGroups = appManager.getInstalledExcluding(pkgList);
		refreshAll();
        refreshCounts();
    }

	@Override
	public void onBackClick() {
		finish();
	}

}
