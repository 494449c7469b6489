/*
 * Shows the APK files that ApkCacheManager finds on storage as a grouped list, with controls to
 * scan, stop, sort, select all and delete the selected files. onCreate loads the stored sort mode,
 * builds the list, the hidden empty view and the progress bar, registers as the manager's listener
 * and queues a first load. Manager callbacks are not applied directly; each is handed to post() as
 * a task object. apkInfos (flattened list items), selectedApks (the checked subset) and the
 * scanning flag together decide which of the list, empty view, delete button, checkbox and sort
 * item are shown or enabled. The static helpers at the end let outside classes reach the private
 * state and update methods.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.LocalApkInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.OnMenuItemSelectedListener;
import unnamed.TitleActionBarItem;
import unnamed.OnBackClickListener;
import unnamed.LocalPackageHomeClickListener;
import unnamed.LocalPackageToggleTask;
import unnamed.LocalPackageFeatureClickListener;
import unnamed.LocalPackageSettingsTask;
import unnamed.LocalPackageRefreshTask;
import unnamed.LocalPackageListUpdateTask;
import unnamed.LocalPackageVisibilityTask;
import unnamed.LocalPackageListRefreshTask;
import unnamed.LocalPackageMessageTask;
import unnamed.LocalPackageUnmountTask;
import unnamed.LocalApkDeleteListener;
import unnamed.InstalledAppAdapter;
import unnamed.ActionItemData;
import unnamed.ActionBarView;
import unnamed.DownloadProgressBar;
import unnamed.SizeFormatter;
import unnamed.Logger;
import unnamed.LowPriorityTaskQueue;
import unnamed.ApkCacheManager;
import unnamed.DownloadListener2;
import unnamed.ConfigImageCache;
import unnamed.AppGrouper;
import unnamed.SortableItemList;

public class LocalPackageActivity extends ActionBarActivity implements OnMenuItemSelectedListener, OnBackClickListener,
		View.OnClickListener, DownloadListener2 {
	private RelativeLayout infoLayout;
	private FrameLayout headerLayout;
	private RelativeLayout operationLayout, rootLayout6;
	/**
	 * Scratch field reused for every addView in initContent and onConfigurationChanged; it is
	 * replaced with a fresh object before each use, so earlier views keep their own params.
	 */
	RelativeLayout.LayoutParams layoutParams = null;
	private TextView scanText, sizeText, countText;
	private Button deleteButton, scanButton, stopButton;
	private LinearLayout scanLayout, stopLayout;
	private CheckBox checkBox;
	/**
	 * Raw list of SortableItemList groups handed to the adapter; it is null until applyApkList
	 * first runs.
	 */
	private List groups;
	private MarketListView listView;
	private InstalledAppAdapter adapter;
	private DownloadProgressBar progressBar;
	private View noContentView, checkShade;
	private ApkCacheManager scanManager;
	/**
	 * Mirrors the scan state set by applyScanningMode; while true, the delete button and
	 * select-all checkbox stay disabled whatever is selected.
	 */
	private boolean scanning = false;
	/**
	 * The items of apkInfos whose isSelected flag is true, rebuilt by syncSelection and passed by
	 * reference to the delete listener.
	 */
	private List<LocalApkInfo> selectedApks;
	/**
	 * Every non-null item from every group, flattened in group order by applyApkList.
	 */
	private List<LocalApkInfo> apkInfos;
	/**
	 * Stored sort code, 0 to 3 once onCreate has read it, -1 before that.
	 */
	private int sortMode = -1;
	private AppPrefs sortSettings;
	private String[] sortNames;

	/**
	 * Wall-clock milliseconds stamped by onBusyChanged when the manager reports busy becoming
	 * false (end) or true (start).
	 */
	long scanEndTime = 0;
	long scanStartTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because createActionBar reads it through getDefaultIndex; if
		// the base class builds the action bar during onCreate, assigning it later would leave it
		// null there.
		sortSettings = AppPrefs.getInstance(this);
		super.onCreate(savedInstanceState);
		selectedApks = new ArrayList<LocalApkInfo>();
		apkInfos = new ArrayList<LocalApkInfo>();
		sortMode = sortSettings.getApkSortBy();

		// Runs after super.onCreate so that rootLayout6, headerLayout and operationLayout from
		// createContentView already exist for the child views added here.
		initContent();

		scanManager = ApkCacheManager.getInstance(this);
		scanManager.addListener(this);
		// Arguments are forceScan, ignoreDirCache and clearChecked, so the first load clears
		// checks but keeps the directory cache, unlike the scan button.
		startLoading(true, false, true);
	}

	@Override
	public ActionBarView createActionBar() {
		// Item 1 is the sort dropdown whose sub-items 11 to 14 label sortNames[0] to sortNames[3];
		// item 2 carries the same label and stays hidden until applyScanningMode swaps it in for
		// item 1 during a scan.
		TitleActionBarItem actionBar = new TitleActionBarItem(this);
		actionBar.setListener((OnBackClickListener) this);
		actionBar.setTitle(getThemeString(R.string.local_package_title));
		// Loaded here, before getDefaultIndex is used below to pick the current label.
		sortNames = getResources().getStringArray(R.array.menu_sort_localapk);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.GONE);
		this.setItemClickListener(this);
		Logger.log("======  sorts init:" + sortNames[getDefaultIndex(1)]);
		actionBar.addActionItem(new ActionItemData(1, 1, null,
				Integer.valueOf(R.drawable.ic_ab_pulldown), sortNames[getDefaultIndex(1)]));
		actionBar.addSubItem(1, 11, sortNames[0]);
		actionBar.addSubItem(1, 12, sortNames[1]);
		actionBar.addSubItem(1, 13, sortNames[2]);
		actionBar.addSubItem(1, 14, sortNames[3]);
		actionBar.addActionItem(new ActionItemData(2, 2, null,
				Integer.valueOf(R.drawable.ic_ab_pulldown_normal), sortNames[getDefaultIndex(1)]));
		actionBar.setItemVisibility(2, View.GONE);
		// The sort item stays disabled until applyApkList or applyScanningMode sees a non-empty
		// list.
		actionBar.setItemEnabled(1, false);
		return actionBar;
	}

	@Override
	protected void onDestroy() {
		// The manager comes from getInstance; removing the listener stops its callbacks from
		// posting work to this finished activity.
		scanManager.clearSelection();
		scanManager.removeListener(this);
		super.onDestroy();
	}

	@Override
	public View createContentView() {
		// Every clickable control found here routes to onClick below, which branches on the view
		// id.
		rootLayout6 = (RelativeLayout) inflate(R.layout.local_package_layout);
		infoLayout = (RelativeLayout) rootLayout6.findViewById(R.id.local_pg_info_layout);
		headerLayout = (FrameLayout) rootLayout6.findViewById(R.id.local_pg_header_layout);
		operationLayout = (RelativeLayout) rootLayout6.findViewById(R.id.local_pg_operation_layout);
		scanText = (TextView) rootLayout6.findViewById(R.id.local_pg_scan_tx);
		sizeText = (TextView) rootLayout6.findViewById(R.id.local_pg_size_tx);
		countText = (TextView) rootLayout6.findViewById(R.id.local_pg_count_tx);
		scanButton = (Button) rootLayout6.findViewById(R.id.local_scan_bt);
		scanLayout = (LinearLayout) rootLayout6.findViewById(R.id.local_scan_ll);
		stopLayout = (LinearLayout) rootLayout6.findViewById(R.id.local_stop_ll);
		stopButton = (Button) rootLayout6.findViewById(R.id.local_stop_bt);
		
		// On high-density screens the scan and stop buttons get themed left-side icons instead of
		// their layout defaults.
		if(isHeightDensity()){
			scanButton.setCompoundDrawablesWithIntrinsicBounds(getThemeDrawable(R.drawable.ic_install_package_scan), null,  null, null);
			stopButton.setCompoundDrawablesWithIntrinsicBounds(getThemeDrawable(R.drawable.ic_install_package_stop_normal), null,  null, null);
		}
		deleteButton = (Button) rootLayout6.findViewById(R.id.local_pg_delete_bt);
		checkBox = (CheckBox) rootLayout6.findViewById(R.id.local_pg_check);
		checkBox.setBackgroundDrawable(getThemeDrawable(R.drawable.bg_chk));
		checkShade = rootLayout6.findViewById(R.id.local_check_shade);
		scanLayout.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		stopLayout.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		checkShade.setOnClickListener(this);
		return rootLayout6;
	}

	@SuppressLint("InlinedApi")
	public View initViews() {
		// Both the landscape and portrait empty views are built, but only the one matching the
		// current orientation is returned and wired up.
		View landscapeView = inflate(R.layout.landscape_btn_no_content_layout);
		View portraitView = inflate(R.layout.no_content_layout);
		ImageView landscape_icon = (ImageView) landscapeView.findViewById(R.id.img_icon);
		ImageView portrait_icon = (ImageView) portraitView.findViewById(R.id.img_icon);
		// If the cached image is null, both icons keep their layout size and source.
		Drawable locationIconDrawable = ConfigImageCache.getInstance(this).getImage(1, true);
		if (locationIconDrawable != null) {
			if (locationIconDrawable instanceof BitmapDrawable) {
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				float density = displayMetrics.density;
				ViewGroup.LayoutParams landscape_iconParams = landscape_icon.getLayoutParams();
				ViewGroup.LayoutParams portrait_iconParams = portrait_icon.getLayoutParams();
				Bitmap bitmap = ((BitmapDrawable) locationIconDrawable).getBitmap();
				if (null != bitmap) {
					// Scales the bitmap's pixel size by density / 1.5, e.g. a 90 px bitmap becomes
					// 90 * 2.0 / 1.5 = 120 px at density 2.0 and stays 90 px at 1.5.
					int height = (int) (bitmap.getHeight() * density / 1.5f);
					int width = (int) (bitmap.getWidth() * density / 1.5f);
					landscape_iconParams.height = height;
					portrait_iconParams.height = height;
					landscape_iconParams.width = width;
					portrait_iconParams.width = width;
					landscape_icon.setLayoutParams(landscape_iconParams);
					portrait_icon.setLayoutParams(portrait_iconParams);
				}
			}
			landscape_icon.setImageDrawable(locationIconDrawable);
			portrait_icon.setImageDrawable(locationIconDrawable);
		}
		if (isLandscape()) {
			TextView landscape_txt = (TextView) landscapeView.findViewById(R.id.txt_no_content);
			landscape_txt.setText(getThemeString(R.string.local_nocontent_text));
			TextView landscape_goHomebtn = (TextView) landscapeView.findViewById(R.id.btn_no_content_refresh);
			landscape_goHomebtn.setText(R.string.no_content_goto_home);
			landscape_goHomebtn.setBackgroundDrawable(getThemeDrawable(R.drawable.bg_ab));
			// Landscape uses btn_no_content_refresh with the home listener; portrait below uses
			// btn_no_content_goto_home with the feature listener.
			landscape_goHomebtn.setOnClickListener(new LocalPackageHomeClickListener(this));
		} else {
			TextView portrait_txt = (TextView) portraitView.findViewById(R.id.txt_no_content);
			portrait_txt.setText(getThemeString(R.string.local_nocontent_text));
			TextView portrait_goHomebtn = (TextView) portraitView.findViewById(R.id.btn_no_content_goto_home);
			portrait_goHomebtn.setTextColor(Color.WHITE);
			portrait_goHomebtn.setBackgroundDrawable(getThemeDrawable(R.drawable.bg_ab));
			portrait_goHomebtn.setOnClickListener(new LocalPackageFeatureClickListener(this));
			landscapeView = portraitView;
		}
		return landscapeView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the activity's orientation request, then swaps in an empty view built for the
		// new orientation.
		setRequestedOrientation(getOrientation());
		super.onConfigurationChanged(newConfig);
		// The old child index is kept so the new view goes back at the same place among the list
		// and progress bar, keeping the same drawing order.
		int index = rootLayout6.indexOfChild(noContentView);
		rootLayout6.removeView(noContentView);
		noContentView = initViews();
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Rule 3 is BELOW and rule 2 is ABOVE, so the view fills the space between the header and
		// the operation bar.
		layoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		layoutParams.addRule(RelativeLayout.ABOVE, operationLayout.getId());
		rootLayout6.addView(noContentView, index, layoutParams);
		// With items present the fresh empty view is hidden; otherwise it keeps the visibility it
		// was inflated with.
		if (apkInfos.size() > 0)
			noContentView.setVisibility(View.GONE);
	}

	private void initContent() {
		listView = new MarketListView(this);
		// groups is still null here; the real groups arrive later through applyApkList and
		// adapter.setGroups.
		adapter = new InstalledAppAdapter(this, this.groups, listView);
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		adapter.refreshIfNeeded();
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		layoutParams.addRule(RelativeLayout.ABOVE, operationLayout.getId());
		// Children go in as list, empty view, then progress bar, so the bar is drawn above the
		// other two.
		rootLayout6.addView(listView, layoutParams);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		layoutParams.addRule(RelativeLayout.ABOVE, operationLayout.getId());
		this.noContentView = initViews();
		this.noContentView.setVisibility(View.GONE);
		rootLayout6.addView(this.noContentView, layoutParams);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		layoutParams.addRule(RelativeLayout.ABOVE, operationLayout.getId());
		progressBar = new DownloadProgressBar(this);
		progressBar.setTrackResource(R.drawable.bg_progress_small_bottom);
		progressBar.setProgressResource(R.drawable.progress_small);
		progressBar.setAnimate(false);
		int prgbarHeight = getThemeDimensionPixel(R.dimen.local_pg_list_hearder_parting);
		// The bar has only a BELOW rule and a fixed height from the dimension, so it sits just
		// under the header, over the top of the list area.
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, prgbarHeight);
		layoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		rootLayout6.addView(progressBar, layoutParams);
		// Starts at zero size and count; syncSelection then disables the checkbox and delete
		// button because apkInfos is still empty.
		updateCountAndSize(0, 0);
		syncSelection();
	}

	@Override
	public void onMenuItemSelected(ActionItemData actionItstatus) {
		int id = actionItstatus.getId();
		switch (id) {
		// Item 2 is only visible during a scan, so choosing it just reports that a scan is
		// running.
		case 2:
			showScanningToast();
			return;
		// Sub-item ids map to stored sort codes 11 to 3, 12 to 0, 13 to 1 and 14 to 2; picking the
		// mode already stored returns without rescanning.
		case 11:
			if (sortSettings.getApkSortBy() != 3) {
				sortMode = 3;
				sortSettings.setApkSortBy(3);
			} else
				return;
			break;
		case 12:
			if (sortSettings.getApkSortBy() != 0) {
				sortMode = 0;
				sortSettings.setApkSortBy(0);
			} else
				return;
			break;
		case 13:
			if (sortSettings.getApkSortBy() != 1) {
				sortMode = 1;
				sortSettings.setApkSortBy(1);
			} else
				return;
			break;
		case 14:
			if (sortSettings.getApkSortBy() != 2) {
				sortMode = 2;
				sortSettings.setApkSortBy(2);
			} else
				return;
			break;
		}
		// Any id not caught above, including 1, skips the switch and also reaches this refresh
		// path. The sort item is disabled until the refreshed list arrives and re-enables it.
		getActionBarView().setItemEnabled(1, false);
		startScanTask();
		updateSortLabels();
	}

	private void updateSortLabels() {
		// Both items get the same label, so the sort choice still shows while item 2 replaces item
		// 1 during a scan.
		getActionBarView().getItemView(1).setLabel(sortNames[getDefaultIndex(1)]);
		getActionBarView().getItemView(2).setLabel(sortNames[getDefaultIndex(1)]);
	}

	// Maps the stored sort mode to the index of its label in sortNames
	@Override
	public int getDefaultIndex(int type) {
		int index = -1;
		switch (type) {
		case 1:
			index = sortSettings.getApkSortBy();
			// Inverse of the mapping in onMenuItemSelected: code 3 gives index 0, and codes 0, 1
			// and 2 give 1, 2 and 3. For example, choosing sub-item 12 stores 0, and the label
			// shown is sortNames[1]. Any type other than 1 returns -1.
			if (index == 3) {
				index = 0;
			} else {
				index = index + 1;
			}
			break;
		default:
			break;
		}
		return index;
	}

	public int getSortMode() {
		return sortMode;
	}

	private void showScanPath(int progress, String path) {
		// A progress of zero or less is raised to 1 so the bar shows some fill once a path is
		// reported.
		if (progress <= 0)
			progress = 1;
		// An empty or null path falls back to the external storage root.
		if (TextUtils.isEmpty(path))
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// A middle ellipsis keeps both the start and the end of a long path visible.
		scanText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		scanText.setText(getString(R.string.local_pg_scan_txt) + path);
		progressBar.setProgress(progress, false);
	}

	/**
	 * Switches between the scan row (path text, progress bar, stop control) and the idle row (size
	 * and count info, scan control).
	 */
	private void updateScanViews(boolean scanActive) {
		if (scanActive) {
			scanText.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			deleteButton.setEnabled(false);
			stopLayout.setVisibility(View.VISIBLE);
			scanLayout.setVisibility(View.GONE);
			// If no path has been reported yet, shows the storage root so the text is never blank
			// while scanning.
			if (TextUtils.isEmpty(scanText.getText()))
				scanText.setText(getString(R.string.local_pg_scan_txt)
						+ Environment.getExternalStorageDirectory().getAbsolutePath());
		} else {
			scanText.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			if (selectedApks.size() > 0)
				deleteButton.setEnabled(true);
			else
				deleteButton.setEnabled(false);
			stopLayout.setVisibility(View.GONE);
			scanLayout.setVisibility(View.VISIBLE);
		}
	}

	public void syncSelection() {
		// Rebuilds the selection from each item's own flag. For example, with 3 items of which 2
		// are selected, selectedApks ends with those 2 and the checkbox is unchecked.
		selectedApks.clear();
		boolean checkboxState = false;
		if ((apkInfos != null) && (apkInfos.size() > 0)) {
			// The select-all box is checked only when the list is non-empty and every item is
			// selected; a single unselected item clears it.
			checkboxState = true;
			for (int i = 0; i < apkInfos.size(); i++) {
				LocalApkInfo info = apkInfos.get(i);
				if (!info.isSelected()) {
					selectedApks.remove(info);
					checkboxState = false;
				} else {
					if (!selectedApks.contains(info)) {
						selectedApks.add(info);
					}
				}
			}
		}
		if ((selectedApks.size() > 0) && (!scanning))
			deleteButton.setEnabled(true);
		else
			deleteButton.setEnabled(false);
		if ((apkInfos != null) && (apkInfos.size() > 0) && (!scanning))
			checkBox.setEnabled(true);
		else
			checkBox.setEnabled(false);
		checkBox.setChecked(checkboxState);
	}

	/**
	 * The first argument is a byte total passed to SizeFormatter, with -1 meaning the size is
	 * still being calculated; the second is the item count shown.
	 */
	private void updateCountAndSize(long totalPackages, int numInstalled) {
		String sizeStr = null;
		if (totalPackages == -1)
			sizeStr = this.getString(R.string.calculating_size);
		else
			sizeStr = SizeFormatter.formatSize(totalPackages);
		countText.setText(getString(R.string.local_pg_count_txt) + numInstalled);
		sizeText.setText(getString(R.string.local_pg_size_txt) + sizeStr);
	}

	/**
	 * Each element must be a SortableItemList or the cast throws; null items inside a group are
	 * skipped and neither counted nor summed.
	 */
	private void applyApkList(List list) {
		List<LocalApkInfo> apkspList = new ArrayList<LocalApkInfo>();
		long totalPackages = 0L;
		int numInstalled = 0;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				SortableItemList grouper = (SortableItemList) list.get(i);
				List<LocalApkInfo> items = grouper.getItems();
				for (int j = 0; j < items.size(); ++j) {
					LocalApkInfo apkInfo = items.get(j);
					if (apkInfo != null) {
						// For example, groups holding items of 10 MB and 5 MB, and one of 20 MB,
						// give a count of 3 and a total of 35 MB.
						totalPackages += apkInfo.getFileSize();
						++numInstalled;
						apkspList.add(apkInfo);
					}
				}
			}
		}
		groups = list;
		// apkInfos is replaced with a new list, so selection is re-read from the items' flags by
		// syncSelection below.
		apkInfos = apkspList;
		adapter.setGroups(groups);
		refreshAdapterViewSafe(adapter);
		updateCountAndSize(totalPackages, numInstalled);
		syncSelection();
		// While a scan runs, neither visibility branch for the empty view runs, so the list and
		// empty view keep what applyScanningMode set.
		if (!scanning && (groups != null) && (groups.size() > 0)) {
			noContentView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			getActionBarView().setItemEnabled(1, true);
			getActionBarView().getItemView(1).setLabelColor(
					this.getThemeColor(R.color.txt_action_bar));
			getActionBarView().getItemView(2).setLabelColor(
					getThemeColor(R.color.txt_action_bar));
		} else {
			getActionBarView().setItemEnabled(1, false);
			getActionBarView().getItemView(1).setLabelColor(
					this.getThemeColor(R.color.txt_action_bar_unenable));
			getActionBarView().getItemView(2).setLabelColor(
					getThemeColor(R.color.txt_action_bar_unenable));
		}
		if (!scanning && ((groups == null) || (groups.size() == 0))) {
			noContentView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void applyScanningMode(boolean active) {
		// The flag is set first because the enable checks below and in syncSelection read it.
		scanning = active;
		getActionBarView().setItemEnabled(1, !scanning);
		if (!active) {
			// Resets the bar so the next scan starts from empty.
			progressBar.setProgress(0, false);
			if (selectedApks.size() > 0)
				deleteButton.setEnabled(true);
			// After a scan, an empty result shows the empty view and greys out and disables the
			// sort item.
			if (apkInfos.size() > 0) {
				checkBox.setEnabled(true);
				noContentView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				getActionBarView().setItemEnabled(1, true);
				getActionBarView().getItemView(1).setLabelColor(
						this.getThemeColor(R.color.txt_action_bar));
				getActionBarView().getItemView(2).setLabelColor(
						this.getThemeColor(R.color.txt_action_bar));
			} else {
				noContentView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				getActionBarView().getItemView(1).setLabelColor(
						this.getThemeColor(R.color.txt_action_bar_unenable));
				getActionBarView().getItemView(2).setLabelColor(
						this.getThemeColor(R.color.txt_action_bar_unenable));
				getActionBarView().setItemEnabled(1, false);
			}
			getActionBarView().setItemVisibility(1, View.VISIBLE);
			getActionBarView().setItemVisibility(2, View.GONE);
			checkShade.setVisibility(View.GONE);
		} else {
			// During a scan the list stays visible so results can appear as they arrive, and the
			// shade covers the select controls so taps show the scanning toast instead.
			noContentView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			deleteButton.setEnabled(false);
			checkBox.setEnabled(false);
			getActionBarView().getItemView(1).setLabelColor(
					this.getThemeColor(R.color.txt_action_bar_unenable));
			getActionBarView().getItemView(2).setLabelColor(
					this.getThemeColor(R.color.txt_action_bar_unenable));
			getActionBarView().setItemVisibility(1, View.GONE);
			getActionBarView().setItemVisibility(2, View.VISIBLE);
			checkShade.setVisibility(View.VISIBLE);
		}
		// Final recompute that overrides the earlier delete-button changes: enabled only with a
		// selection and no scan running.
		if ((selectedApks.size() > 0) && (!scanning))
			deleteButton.setEnabled(true);
		else
			deleteButton.setEnabled(false);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.local_scan_ll:
		case R.id.local_scan_bt:
			// Manual scans ignore the directory cache but keep existing checks, the reverse of the
			// first load in onCreate.
			startLoading(true, true, false);
			break;
		case R.id.local_pg_check:
			toggleSelectAll();
			break;
		case R.id.local_pg_delete_bt:
			confirmUninstallAll();
			break;
		case R.id.local_stop_ll:
		case R.id.local_stop_bt:
			stopScan();
			break;
		case R.id.local_check_shade:
			showScanningToast();
			break;
		}
	}

	private void startLoading(boolean forceScan, boolean ignoreDirCache, boolean clearChecked) {
		// The load runs as a task on the low-priority queue rather than on the calling thread.
		LowPriorityTaskQueue.execute(new LocalPackageSettingsTask(this, forceScan, ignoreDirCache, clearChecked));
	}

	private void startScanTask() {
		// Clears the shared static flag before each refresh is queued.
		AppGrouper.markDamaged = false;
		LowPriorityTaskQueue.execute(new LocalPackageRefreshTask(this));
	}

	private void stopScan() {
		// The UI is not changed here; any state change has to come back through the listener
		// callbacks.
		scanManager.cancelScan();
	}

	private void toggleSelectAll() {
		// The checkbox has already toggled by the time onClick runs, so its new state is applied
		// to every item.
		boolean checked = checkBox.isChecked();
		if ((apkInfos != null) && (apkInfos.size() > 0)) {
			for (int i = 0; i < apkInfos.size(); i++) {
				LocalApkInfo info = apkInfos.get(i);
				info.setSelected(checked);
				if (checked) {
					if (!selectedApks.contains(info))
						selectedApks.add(info);
				} else {
					selectedApks.remove(info);
				}
			}
		}
		if (selectedApks.size() > 0)
			deleteButton.setEnabled(true);
		else
			deleteButton.setEnabled(false);
		// Unlike syncSelection, this leaves the checkbox state as the user set it and only redraws
		// the list.
		refreshAdapterViewSafe(adapter);
	}

	private void confirmUninstallAll() {
		// The message shows the count at the time the dialog opens, while the listener gets the
		// live selectedApks list itself.
		showCommonConfirmDialog(6, null,
				getThemeString(R.string.local_uninstall_all, Integer.valueOf(selectedApks.size())),
				getThemeString(R.string.ok), new LocalApkDeleteListener(this, selectedApks,
						this, true), null, null);
	}

	@Override
	public void onRemoved(List list) {
	}

	@Override
	public void onUpdated(List list) {
		// Each manager callback below hands its work to post() as a task object instead of
		// touching the views directly.
		post(new LocalPackageListRefreshTask(this, list));
	}

	@Override
	public void onError(int err, String msg) {
		post(new LocalPackageMessageTask(this, err, msg));
	}

	@Override
	public void onFinished() {
		post(new LocalPackageUnmountTask(this));
	}

	@Override
	public void onBusyChanged(boolean busy) {
		// Stamps the start or end time before posting the visibility change.
		if (busy)
			scanStartTime = System.currentTimeMillis();
		else
			scanEndTime = System.currentTimeMillis();
		post(new LocalPackageVisibilityTask(this, busy));
	}

	@Override
	public void onPausedChanged(boolean paused) {
		post(new LocalPackageToggleTask(this, paused));
	}

	@Override
	public void onAdded(List list) {
		Logger.log("== onSorted:" + list.size());
		post(new LocalPackageListUpdateTask(this, list));
	}

	private void showScanningToast() {
		// The 0 is passed to showToastSafe as its second argument.
		String message = getString(R.string.local_toast_scanning);
		showToastSafe(message, 0);
	}

	/**
	 * Static entry points let other classes reach the private scan manager and update methods;
	 * each forwards to the instance method, which touches views, so callers must run on the UI
	 * thread.
	 */
	public static ApkCacheManager getScanManager(LocalPackageActivity activity) {
		return activity.scanManager;
	}

	public static void showScanProgress(LocalPackageActivity activity, int progress, String path) {
		activity.showScanPath(progress, path);
	}

	public static void setApkList(LocalPackageActivity activity, List list) {
		activity.applyApkList(list);
	}

	public static void setScanningMode(LocalPackageActivity activity, boolean active) {
		activity.applyScanningMode(active);
	}

	public static void startScan(LocalPackageActivity activity) {
		activity.startScanTask();
	}

	public static void refreshScanViews(LocalPackageActivity activity, boolean scanActive) {
		activity.updateScanViews(scanActive);
	}

}
