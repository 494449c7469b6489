/*
 * Shows sectioned app groups as a timeline list. computeGroupHeight fills the groups through
 * NewProminentListTask, and getGroupView and getChildView build styled headers and AppDownloadItem
 * rows. A tap on a row's button reaches onOpClick, which drives the download controller according
 * to the row state and may post an AddProgressRunnable that records a recommend widget in tokenMap
 * and progressViews. After registerListeners, download, install, package and progress events
 * become posted per-row refreshes matched by app id or package name, or a whole-list refresh.
 * unregisterListeners marks the adapter so that the next registerListeners redraws everything
 * first.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.RecentGameInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineListAdapter extends AbstractAppListAdapter
		implements OnOpClickListener, ProgressListener, PackageChangeListener,
		DownloadListener, InstallListener {
	// package name -> item index of the item showing a recommend widget
	Map progressViews;
	/**
	 * AddProgressRunnable fills this map together with progressViews. bindDownloadProgress checks
	 * only this map's keys to decide whether a row gets back the widget stored in progressViews
	 * under the same package name.
	 */
	Map tokenMap;
	/**
	 * onScroll sets these to the latest first visible position and visible count. Both start at -1
	 * before any scroll.
	 */
	int lastFirstVisible;
	int lastVisibleCount;
	/**
	 * Becomes true in unregisterListeners, so registerListeners knows events were missed and
	 * refreshes the whole view once.
	 */
	private boolean needsRefresh;
	/**
	 * Passed as the path of NewProminentListTask in computeGroupHeight.
	 */
	private String sectionTitle;

	public TimelineListAdapter(MarketActivity marketActivity,
			List groups, ListView timelineListView, String title) {
		super(marketActivity, groups, timelineListView);
		this.needsRefresh = false;
		this.lastFirstVisible = -1;
		this.lastVisibleCount = -1;
		setSectionHeaderEnabled(true);
		this.sectionTitle = title;
		this.tokenMap = new HashMap();
		this.progressViews = new HashMap();
	}

	@Override
	public void onItemClick(AdapterView extended, View view, int index, long resId) {

		// While no groups are loaded, taps are ignored.
		if (getGroups().size() == 0) {
			return;
		} else {
			AbsListView absListView = getListView();
			MarketActivity marketActivity = getActivity();
			// Header rows shift positions, so the header count is subtracted to get the adapter
			// index. For example, with one header a tap at 3 reads item 2.
			if ((absListView instanceof ListView))
				index -= ((ListView) absListView).getHeaderViewsCount();

			Object item = getItem(index);

			// A tap ends here for section headers and other rows that are not apps, or when there
			// is no activity.
			if ((!(item instanceof AppInfo))
					|| (marketActivity == null))
				return;

			AppInfo appInfo = (AppInfo) item;
			appInfo.setSrcPosition(index);
			// Historical versions get their source position set but do not open the details
			// screen.
			if (!appInfo.isHistoricalVersion()) {
				NavigationPath.appendPath(getLayoutId());
				Intent intent = new Intent(marketActivity,
						AppDetailsActivity.class);
				intent.putExtra("EXTRA_DATA_TYPE", 1);
				intent.putExtra("EXTRA_DATA", appInfo);
				getActivity().startActivity(intent);
			}
		}

	}

	@Override
	public SectionHeaderItem createSectionHeader() {

		// The header starts with an empty SortableItemList and hides its count. Its theme
		// drawables and sizes are the same ones getGroupView applies.
		StyledSectionHeaderItem item = new StyledSectionHeaderItem(getActivity(),
				new SortableItemList());
		item.setCountVisible(false);

		item.setContainerBackground(getActivity().getThemeDrawable(
				R.drawable.section_time_indicator_bg));
		item.setTitleBackground(getActivity().getThemeDrawable(
				R.drawable.section_time_axis_bg));

		int height = getActivity().getDimensionPixel(
				R.dimen.prominent_game_section_height);
		item.setHeaderHeight(height);
		item.setTitleSize(getActivity().getDimensionPixel(
				R.dimen.prominent_game_section_txt_size));
		item.setTitleColor(getActivity().getColor(R.color.item_title));
		return item;
	}

	/**
	 * Loads the groups through NewProminentListTask, which fills groups, and returns the task's
	 * request result.
	 */
	@Override
	protected int computeGroupHeight(List groups, int offset, int count) {
		NewProminentListTask task = new NewProminentListTask(
				getActivity());
		task.setPath(this.sectionTitle);
		// offset and count become the task's two params, and groups is passed as the response
		// target, so the task writes its results into the caller's list.
		task.setParams(new Integer[] { Integer.valueOf(offset),
				Integer.valueOf(count) }).setResponseArgs(new List[] { groups });

		return task.request();
	}

	@Override
	public int getChildCount(int section) {

		// A null group list, or a section outside 0 to size-1, gives zero children instead of
		// throwing.
		if ((getGroups() == null) || (section <= -1) || (section >= getGroups().size()))
			return 0;
		else
			return ((SortableItemList) getGroups().get(section)).getCount();
	}

	/**
	 * Only the group and child indices pick the item; flatPosition is not used.
	 */
	@Override
	public Object getChild(int flatPosition, int section, int child) {

		if (getGroups() == null)
			return null;
		else
			return ((SortableItemList) getGroups().get(section))
					.getItemUnchecked(child);
	}

	@Override
	protected CharSequence getSectionTitle(int section) {
		return ((SortableItemList) getGroups().get(section)).getName();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		this.lastFirstVisible = firstVisibleItem;
		this.lastVisibleCount = visibleItemCount;

	}

	@Override
	protected int getChildViewType(int flatPosition, int section, int child) {
		return super.getChildViewType(flatPosition, section, child);
	}

	@Override
	protected ItemHost getGroupView(int position, int groupPosition, ItemHost view) {
		StyledSectionHeaderItem item;
		// A recycled header is reused. Only a view that is not a header leads to a new header
		// built around the group.
		if (view instanceof StyledSectionHeaderItem) {
			item = (StyledSectionHeaderItem) view;
		} else {
			item = new StyledSectionHeaderItem(getActivity(), getGroups().get(groupPosition));
		}
		// The name and all styling are set on every call, so a reused header shows the current
		// group's name.
		item.setName(((SortableItemList) getGroups().get(groupPosition)).getName());
		item.setContainerBackground(getActivity().getThemeDrawable(
				R.drawable.section_time_indicator_bg));
		item.setTitleBackground(getActivity().getThemeDrawable(
				R.drawable.section_time_axis_bg));
		item.setHeaderHeight(getActivity().getDimensionPixel(
				R.dimen.prominent_game_section_height));
		item.setTitleSize(getActivity().getDimensionPixel(
				R.dimen.prominent_game_section_txt_size));
		item.setTitleColor(getActivity().getColor(R.color.item_title));
		return item;
	}

	@Override
	protected ItemHost getChildView(int position, int groupPosition,
			int childPosition, ItemHost view) {

		final Object object = getChild(position, groupPosition, childPosition);
		// This method returns no view for rows whose data is not an AppInfo.
		if (!(object instanceof AppInfo)) {
			return null;
		}

		final AppInfo info = (AppInfo) object;
		final AppDownloadItem item = view instanceof AppDownloadItem ? ((AppDownloadItem) view)
				: new AppDownloadItem(getActivity(), this, info);
		// A recycled row only needs the new data bound. A fresh row already got its data from the
		// constructor but still needs this adapter as its listener.
		if (view instanceof AppDownloadItem) {
			item.bindAppInfo(info);
		} else {
			item.setListener(this);
		}

		// The flat position is stored so onOpClick can copy it into the app's source position.
		item.setIndex(position);
		bindAppItem(position, item, info);

		return item;
	}

	private void bindAppItem(final int index, final AppDownloadItem item,
			final AppInfo info) {
		item.setTitle(info.getAppName());
		item.setDownloadCount(info.getUpdateType());
		item.setRatingVisible(false);

		ViewGroup.LayoutParams params = item.getCenterInfoLayoutParams();
		// The center info width is fixed only when the row uses RelativeLayout parameters.
		if (params instanceof RelativeLayout.LayoutParams)
			((RelativeLayout.LayoutParams) params).width = getActivity()
					.getDimensionPixel(
							R.dimen.list_item_center_right_info_wrap_width);

		bindItemSize(index, item, info);
		View[] iconViews = item.getIconViews();
		RelativeLayout.LayoutParams iconParams;
		// The first three icons are chained from left to right. The first sits right of the center
		// info text with the outer margin, and each later one sits right of the image before it
		// with the inner margin.
		if ((iconViews != null) && (iconViews.length > 0)) {
			iconParams = (RelativeLayout.LayoutParams) iconViews[0]
					.getLayoutParams();
			iconParams.addRule(RelativeLayout.RIGHT_OF, R.id.txt_center_info);
			iconParams.leftMargin = getActivity()
					.getDimensionPixel(
							R.dimen.prominent_game_middle_image_margin);
			iconParams = (RelativeLayout.LayoutParams) iconViews[1]
					.getLayoutParams();
			iconParams.addRule(RelativeLayout.RIGHT_OF, R.id.img_1);
			iconParams.leftMargin = getActivity().getDimensionPixel(
					R.dimen.prominent_game_middle_inner_margin);
			iconParams = (RelativeLayout.LayoutParams) iconViews[2]
					.getLayoutParams();
			iconParams.addRule(RelativeLayout.RIGHT_OF, R.id.img_2);
			iconParams.leftMargin = getActivity().getDimensionPixel(
					R.dimen.prominent_game_middle_inner_margin);
		}

		item.setRatingVisible(false);
		// The bottom line shows the download number followed by a themed suffix string.
		item.setBottomInfo(info.getDownloadNumber()
				+ getActivity().getThemeString(R.string.downloadnums));
		item.setBackground(getActivity().getThemeDrawable(
				R.drawable.bg_list_item_timeline_selector));

		// Progress is bound after the size text, the same order the refresh runnables use.
		bindDownloadProgress(item, info);

	}

	protected void bindItemSize(int index, final AppDownloadItem item,
			AppInfo info) {
		CharSequence sequence = getSubtitle(index, info);
		// The separator check runs on the untrimmed subtitle. The text is trimmed only for
		// display.
		if (sequence.toString().endsWith(RichTxtView.SEPARATOR_SHORT))
			item.setCenterInfoColor(getActivity().getThemeColor(R.color.item_delta_text));
		else {
			item.setCenterInfoColor(getActivity()
					.getThemeColor(
							R.color.list_expand_down_recommend_item_appsize));
		}

		item.setCenterInfo(sequence.toString().trim());
	}

	protected void bindDownloadProgress(final AppDownloadItem item,
			AppInfo info) {
		// Older platforms need the widget detached from its previous parent before reuse
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			DownloadRecommendWidget recommendWidget = (DownloadRecommendWidget) progressViews
					.get(info.getPackageName());
			if (recommendWidget != null) {
				ViewGroup parent = (ViewGroup) recommendWidget.getParent();
				if (parent != null) {
					parent.removeView(recommendWidget);
				}
			}
		}
		// Only packages that AddProgressRunnable recorded in tokenMap get a widget back. The
		// widget comes from progressViews and is refreshed before it is attached. If it is
		// missing, the row stays without a widget but its divider is still hidden.
		if (tokenMap.containsKey(info.getPackageName())) {
			item.setDividerVisible(false);
			DownloadRecommendWidget recommendWidget = (DownloadRecommendWidget) progressViews
					.get(info.getPackageName());
			if (recommendWidget != null) {
				recommendWidget.refreshItemStatus();
				item.setRecommendWidget(recommendWidget);
			}
		} else {
			// Rows for other packages lose any widget and their bottom divider, so a recycled row
			// does not keep the widget of its previous app.
			tokenMap.remove(info.getPackageName());
			item.setBottomDividerVisible(false);
			item.removeRecommendWidget();
		}
	}

	protected CharSequence getSubtitle(int index, AppInfo info) {
		// The index is not used. The text depends only on file size, app id and package name.
		return AppManager.getSizeText(getActivity(), info.getFileSize(),
				info.getAid(), info.getPackageName());
	}

	@Override
	protected int getChildViewTypeCount() {
		return super.getChildViewTypeCount();
	}

	@Override
	protected int getResourceIdForType(int state) {
		int layoutId = super.getResourceIdForType(state);
		// States 0, 5 and 8 get their own ids; onOpClick starts or restarts a download from these
		// states and appends the ids to NavigationPath. Any other state keeps the superclass
		// value.
		if (state == 0)
			layoutId = 32505858;
		else if (state == 5)
			layoutId = 32505859;
		else if (state == 8)
			layoutId = 32505860;
		return layoutId;
	}

	@Override
	protected int getLayoutId() {
		return 32505857;
	}

	@Override
	public void onOpClick(AppItemBase item) {

		if ((item instanceof AppDownloadItem)) {
			AppDownloadItem downloadItem = (AppDownloadItem) item;
			AppInfo appInfo = (AppInfo) downloadItem.getData();
			long id = appInfo.getAid();
			// The row state picks the action. For example, state 8 appends the id that
			// getResourceIdForType(8) returns, stores the row index as the source position,
			// restarts the download for the app id and posts the progress widget. States 7, 2, 4
			// and 9 act without a progress widget, and unlisted states do nothing.
			switch (downloadItem.getState()) {
			default:
				break;
			case 0:
				NavigationPath.appendPath(getResourceIdForType(0));
				appInfo.setSrcPosition(item.getIndex());
				getDownloadController().startDownload(getActivity(), appInfo);
				postProgressBar(item, appInfo, id);
				break;
			case 5:
				NavigationPath.appendPath(getResourceIdForType(5));
				appInfo.setSrcPosition(item.getIndex());
				getDownloadController().startDownload(getActivity(), appInfo);
				postProgressBar(item, appInfo, id);
				break;
			case 8:
				NavigationPath.appendPath(getResourceIdForType(8));
				appInfo.setSrcPosition(item.getIndex());
				getDownloadController().restartDownload(getActivity(), id);
				postProgressBar(item, appInfo, id);
				break;
			case 1:
				getDownloadController().pauseDownload(id);
				postProgressBar(item, appInfo, id);
				break;
			case 6:
				getDownloadController().resumeDownload(id);
				postProgressBar(item, appInfo, id);
				break;
			case 7:
				getDownloadController().pauseDownload(id);
				break;
			case 2:
				getDownloadController().installDownload(id, false, false);
				break;
			case 4:
				getActivity().startActivityForBackupLauncher(appInfo.getPackageName(),
						appInfo.getAid());
				// After launch, apps with file type 3 also get an access-time update queued on
				// SerialTaskExecutor.
				if (appInfo.getFileType() == 3) {
					SerialTaskExecutor
							.execute(new DeleteAppRunnable(this, appInfo));
				}
				// Recent games store the current time as their last play time.
				if ((appInfo instanceof RecentGameInfo))
					((RecentGameInfo) appInfo).setLastPlayTime(System.currentTimeMillis());
				break;
			case 9:
				getDownloadController().cancelDownload(id);
				break;
			}

		}
	}

	private void postProgressBar(final AppItemBase holder, final AppInfo info,
			final long taskId) {
		// The widget is added only for local apps that are not hit items, and only while picture
		// loading is on. shouldShowProgress lets a subclass turn it off. The widget is built in a
		// runnable posted through the activity, not inline.
		if (shouldShowProgress() && info.isLocalApp() && !info.isHitItem()
				&& !AppSettings.getInstance(getActivity()).isNoLoadPic()) {
			getActivity().post(new AddProgressRunnable(this, holder, taskId, info));
		}
	}

	protected boolean shouldShowProgress() {
		return true;
	}

	public void registerListeners() {
		// A full refresh runs before the listeners are added again if events were missed while
		// unregistered.
		if (this.needsRefresh) {
			getActivity().refreshAdapterViewSafe(this);
			this.needsRefresh = false;
		}
		// Adds four listeners; unregisterListeners removes the same four.
		getDownloadController().addDownloadListener(this);
		getDownloadController().addInstallListener(this);
		getAppManager().addPackageListener(this);
		getAppManager().addProgressListener(this);
	}

	public void unregisterListeners() {
		getDownloadController().removeDownloadListener(this);
		getDownloadController().removeInstallListener(this);
		getAppManager().removePackageListener(this);
		getAppManager().removeProgressListener(this);
		// Set after the listeners are removed, so the next registerListeners redraws everything.
		this.needsRefresh = true;
	}

	@Override
	public void onProgress(int paramInt1, int paramInt2, String paramString,
			boolean paramBoolean) {
		// Every progress report redraws the whole list, and its arguments are ignored.
		refreshList();
	}

	@Override
	public void onStatusChanged(int status) {
	}

	@Override
	public void onPackageAdded(PackageInfo packageInfo, boolean replacing) {
		refreshPackage(packageInfo.packageName);
	}

	@Override
	public void onPackageRemoved(String packageName, boolean replacing) {
		refreshPackage(packageName);
	}

	@Override
	public void onInstallStart(long id) {
		refreshDownload(id);
	}

	@Override
	public void onInstallEnd(long id, boolean success) {
		// Only failed installs refresh the row here.
		if (!success)
			refreshDownload(id);
	}

	@Override
	public void onInstallCancel(long id) {
		refreshDownload(id);
	}

	@Override
	public void onDownloadCreated(DownloadInfo downloadInfo) {
		refreshDownload(downloadInfo.getBytesDownloaded());
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state) {
		// When root quick install is on, changes to state 5 are skipped.
		if ((AppSettings.getInstance(getContext()).isRootQuickInstall())
				&& (state == 5))
			return;

		// A single id refreshes only the matching rows. Several ids redraw the whole list.
		if (ids.length == 1)
			refreshDownload(ids[0]);
		else
			refreshList();
	}

	@Override
	public void onDownloadProgressed(long aid, long downloadSize,
			long totalSize) {
		refreshDownload(aid);
	}

	@Override
	public void onDownloadDeleted(long[] ids) {
		refreshList();
	}

	@Override
	public void refreshList() {
		// Every whole-list refresh goes through refreshAdapterViewSafe on the activity.
		getActivity().refreshAdapterViewSafe(this);
	}

	private void refreshPackage(String packageName) {
		refreshPackageItems(packageName, null);
	}

	private void refreshPackageItems(String packageName, Integer progress) {
		// A null package name matches nothing, so the method returns early.
		if (packageName == null)
			return;

		try {
			// Each matching row gets its own posted RefreshItemRunnable2 that carries its index in
			// the item view list. An IndexOutOfBoundsException during the walk is logged and ends
			// the walk.
			List items = getItemViews();
			for (int i = 0; i < items.size(); i++) {
				ItemHost itemView = (ItemHost) items.get(i);
				if ((itemView instanceof AppDownloadItem)) {
					AppDownloadItem appDownload = (AppDownloadItem) itemView;
					AppInfo appInfo = (AppInfo) appDownload.getData();
					if (packageName.equals(appInfo.getPackageName()))
						getActivity().post(
								new RefreshItemRunnable2(this, appDownload,
										progress, i, appInfo));
				}

			}
		} catch (IndexOutOfBoundsException e) {
			Logger.error(e);
		}
	}

	private void refreshDownload(long aid) {
		refreshDownloadItems(aid, null);
	}

	private void refreshDownloadItems(long aid, Integer progress) {
		try {
			// This is the same walk as refreshPackageItems, but it matches on app id and posts
			// RefreshItemAltRunnable.
			List item = getItemViews();

			for (int i=0; i< item.size(); i++) {
				ItemHost itemView = (ItemHost) item.get(i);
				if ((itemView instanceof AppDownloadItem)) {
					AppDownloadItem downloadItem = (AppDownloadItem) itemView;
					AppInfo appInfo = (AppInfo) downloadItem
							.getData();
					if (aid == appInfo.getAid())

						getActivity().post(
								new RefreshItemAltRunnable(this,
										downloadItem, progress, i,
										appInfo));
				}

			}
		} catch (IndexOutOfBoundsException e) {
			Logger.error(e);
		}
	}
}
