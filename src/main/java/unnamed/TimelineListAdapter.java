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

/**
 * Row adapter for a timeline list grouped into time sections; it also reacts to download, install
 * and package events by refreshing only the matching rows.
 */
public class TimelineListAdapter extends AbstractAppListAdapter
		implements OnOpClickListener, ProgressListener, PackageChangeListener,
		DownloadListener, InstallListener {
	// package name -> item index of the item showing a recommend widget
	Map progressViews;
	/**
	 * Package name -> item index of the row that got a recommend widget; bindDownloadProgress
	 * treats a key here as "show the widget".
	 */
	Map tokenMap;
	/**
	 * Last values seen in onScroll; -1 until the first scroll callback.
	 */
	int lastFirstVisible;
	int lastVisibleCount;
	/**
	 * Set while listeners are unregistered, so registerListeners knows events may have been
	 * missed.
	 */
	private boolean needsRefresh;
	private String sectionTitle;

	public TimelineListAdapter(MarketActivity paramMarketActivity,
			List paramList, ListView paramListView, String paramString) {
		super(paramMarketActivity, paramList, paramListView);
		this.needsRefresh = false;
		this.lastFirstVisible = -1;
		this.lastVisibleCount = -1;
		setSectionHeaderEnabled(true);
		this.sectionTitle = paramString;
		this.tokenMap = new HashMap();
		this.progressViews = new HashMap();
	}

	@Override
	public void onItemClick(AdapterView extended, View view, int index, long resId) {

		if (getGroups().size() == 0) {
			return;
		} else {
			AbsListView absListView = getListView();
			MarketActivity localMarketActivity = getActivity();
			// Header views take positions before the adapter's items; without this shift the wrong
			// item would open.
			if ((absListView instanceof ListView))
				index -= ((ListView) absListView).getHeaderViewsCount();

			Object localObject = getItem(index);

			// Section headers and other non-AppInfo items are not clickable.
			if ((!(localObject instanceof AppInfo))
					|| (localMarketActivity == null))
				return;

			AppInfo appInfo = (AppInfo) localObject;
			appInfo.setSrcPosition(index);
			// Historical versions get no details screen, but the position set above is still kept.
			if (!appInfo.isHistoricalVersion()) {
				NavigationPath.appendPath(getLayoutId());
				Intent intent = new Intent(localMarketActivity,
						AppDetailsActivity.class);
				intent.putExtra("EXTRA_DATA_TYPE", 1);
				intent.putExtra("EXTRA_DATA", appInfo);
				getActivity().startActivity(intent);
			}
		}

	}

	@Override
	public SectionHeaderItem createSectionHeader() {

		// A placeholder header built on an empty list; the real title comes from getGroupView.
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
	 * Loads the groups through NewProminentListTask, which fills paramList, and returns the task's
	 * request result.
	 */
	@Override
	protected int computeGroupHeight(List paramList, int paramInt1, int paramInt2) {
		NewProminentListTask localNewProminentListTask = new NewProminentListTask(
				getActivity());
		localNewProminentListTask.setPath(this.sectionTitle);
		localNewProminentListTask.setParams(new Integer[] { Integer.valueOf(paramInt1),
				Integer.valueOf(paramInt2) }).setResponseArgs(new List[] { paramList });

		return localNewProminentListTask.request();
	}

	@Override
	public int getChildCount(int paramInt) {

		// Null groups or an out-of-range group index count as an empty group instead of throwing.
		if ((getGroups() == null) || (paramInt <= -1) || (paramInt >= getGroups().size()))
			return 0;
		else
			return ((SortableItemList) getGroups().get(paramInt)).getCount();
	}

	/**
	 * Only the group and child indices pick the item; paramInt1 is not used.
	 */
	@Override
	public Object getChild(int paramInt1, int paramInt2, int paramInt3) {

		if (getGroups() == null)
			return null;
		else
			return ((SortableItemList) getGroups().get(paramInt2))
					.getItemUnchecked(paramInt3);
	}

	@Override
	protected CharSequence getSectionTitle(int paramInt) {
		return ((SortableItemList) getGroups().get(paramInt)).getName();
	}

	@Override
	public void onScroll(AbsListView view, int paramInt1, int paramInt2,
			int paramInt3) {
		super.onScroll(view, paramInt1, paramInt2, paramInt3);
		this.lastFirstVisible = paramInt1;
		this.lastVisibleCount = paramInt2;

	}

	@Override
	protected int getChildViewType(int paramInt1, int paramInt2, int paramInt3) {
		return super.getChildViewType(paramInt1, paramInt2, paramInt3);
	}

	/**
	 * A reused header keeps its old title and styling, so both are set again on every bind.
	 */
	@Override
	protected ItemHost getGroupView(int position, int groupPosition, ItemHost view) {
		StyledSectionHeaderItem item;
		if (view instanceof StyledSectionHeaderItem) {
			item = (StyledSectionHeaderItem) view;
		} else {
			item = new StyledSectionHeaderItem(getActivity(), getGroups().get(groupPosition));
		}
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
		// Non-AppInfo children get no view.
		if (!(object instanceof AppInfo)) {
			return null;
		}

		final AppInfo info = (AppInfo) object;
		final AppDownloadItem item = view instanceof AppDownloadItem ? ((AppDownloadItem) view)
				: new AppDownloadItem(getActivity(), this, info);
		// A reused row needs the new AppInfo bound; a new row already got it from the constructor
		// but still needs the click listener.
		if (view instanceof AppDownloadItem) {
			item.bindAppInfo(info);
		} else {
			item.setListener(this);
		}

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
		if (params instanceof RelativeLayout.LayoutParams)
			((RelativeLayout.LayoutParams) params).width = getActivity()
					.getDimensionPixel(
							R.dimen.list_item_center_right_info_wrap_width);

		bindItemSize(index, item, info);
		View[] arrayOfView = item.getIconViews();
		RelativeLayout.LayoutParams localLayoutParams;
		// Lines the icons up left to right. Rule 1 is RelativeLayout.RIGHT_OF: the first icon sits
		// right of the center info, the second right of img_1, the third right of img_2.
		if ((arrayOfView != null) && (arrayOfView.length > 0)) {
			localLayoutParams = (RelativeLayout.LayoutParams) arrayOfView[0]
					.getLayoutParams();
			localLayoutParams.addRule(1, R.id.txt_center_info);
			localLayoutParams.leftMargin = getActivity()
					.getDimensionPixel(
							R.dimen.prominent_game_middle_image_margin);
			localLayoutParams = (RelativeLayout.LayoutParams) arrayOfView[1]
					.getLayoutParams();
			localLayoutParams.addRule(1, R.id.img_1);
			localLayoutParams.leftMargin = getActivity().getDimensionPixel(
					R.dimen.prominent_game_middle_inner_margin);
			localLayoutParams = (RelativeLayout.LayoutParams) arrayOfView[2]
					.getLayoutParams();
			localLayoutParams.addRule(1, R.id.img_2);
			localLayoutParams.leftMargin = getActivity().getDimensionPixel(
					R.dimen.prominent_game_middle_inner_margin);
		}

		item.setRatingVisible(false);
		item.setBottomInfo(info.getDownloadNumber()
				+ getActivity().getThemeString(R.string.downloadnums));
		item.setBackground(getActivity().getThemeDrawable(
				R.drawable.bg_list_item_timeline_selector));

		bindDownloadProgress(item, info);

	}

	/**
	 * Sets the center info text, picking its color from the raw subtitle.
	 */
	protected void bindItemSize(int index, final AppDownloadItem item,
			AppInfo info) {
		CharSequence sequence = getSubtitle(index, info);
		// The check runs on the untrimmed text; the trim below would remove a trailing separator
		// made of whitespace before the test could see it.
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
		// Package still in tokenMap: hide the divider and reattach the cached widget. A recycled
		// row could otherwise show no widget or another app's widget.
		if (tokenMap.containsKey(info.getPackageName())) {
			item.setDividerVisible(false);
			DownloadRecommendWidget recommendWidget = (DownloadRecommendWidget) progressViews
					.get(info.getPackageName());
			if (recommendWidget != null) {
				recommendWidget.refreshItemStatus();
				item.setRecommendWidget(recommendWidget);
			}
		} else {
			tokenMap.remove(info.getPackageName());
			item.setBottomDividerVisible(false);
			item.removeRecommendWidget();
		}
	}

	protected CharSequence getSubtitle(int paramInt, AppInfo paramAppInfo) {
		return AppManager.getSizeText(getActivity(), paramAppInfo.getFileSize(),
				paramAppInfo.getAid(), paramAppInfo.getPackageName());
	}

	@Override
	protected int getChildViewTypeCount() {
		return super.getChildViewTypeCount();
	}

	@Override
	protected int getResourceIdForType(int paramInt) {
		int j = super.getResourceIdForType(paramInt);
		if (paramInt == 0)
			j = 32505858;
		else if (paramInt == 5)
			j = 32505859;
		else if (paramInt == 8)
			j = 32505860;
		return j;
	}

	@Override
	protected int getLayoutId() {
		return 32505857;
	}

	/**
	 * Start, resume and restart also post a progress widget. States 7, 2, 4 and 9 do not.
	 */
	@Override
	public void onOpClick(AppItemBase paramAppItemBase) {

		if ((paramAppItemBase instanceof AppDownloadItem)) {
			AppDownloadItem localAppDownloadItem = (AppDownloadItem) paramAppItemBase;
			AppInfo appInfo = (AppInfo) localAppDownloadItem.getData();
			long id = appInfo.getAid();
			switch (localAppDownloadItem.getState()) {
			default:
				break;
			case 0:
				// States 0, 5 and 8 record the layout id that getResourceIdForType returns for
				// that state.
				NavigationPath.appendPath(getResourceIdForType(0));
				appInfo.setSrcPosition(paramAppItemBase.getIndex());
				getDownloadController().startDownload(getActivity(), appInfo);
				postProgressBar(paramAppItemBase, appInfo, id);
				break;
			case 5:
				NavigationPath.appendPath(getResourceIdForType(5));
				appInfo.setSrcPosition(paramAppItemBase.getIndex());
				getDownloadController().startDownload(getActivity(), appInfo);
				postProgressBar(paramAppItemBase, appInfo, id);
				break;
			case 8:
				NavigationPath.appendPath(getResourceIdForType(8));
				appInfo.setSrcPosition(paramAppItemBase.getIndex());
				getDownloadController().restartDownload(getActivity(), id);
				postProgressBar(paramAppItemBase, appInfo, id);
				break;
			case 1:
				getDownloadController().pauseDownload(id);
				postProgressBar(paramAppItemBase, appInfo, id);
				break;
			case 6:
				getDownloadController().resumeDownload(id);
				postProgressBar(paramAppItemBase, appInfo, id);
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
				// File type 3 gets extra bookkeeping on the serial executor, off this call's
				// thread.
				if (appInfo.getFileType() == 3) {
					SerialTaskExecutor
							.execute(new DeleteAppRunnable(this, appInfo));
				}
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
		// The widget is added later through the activity's post, so the state change above runs
		// first.
		if (shouldShowProgress() && info.isLocalApp() && !info.isHitItem()
				&& !AppSettings.getInstance(getActivity()).isNoLoadPic()) {
			getActivity().post(new AddProgressRunnable(this, holder, taskId, info));
		}
	}

	/**
	 * Subclasses can turn the progress widget off by returning false.
	 */
	protected boolean shouldShowProgress() {
		return true;
	}

	/**
	 * Call in pairs with unregisterListeners. Events missed while unregistered are covered by one
	 * full refresh here.
	 */
	public void registerListeners() {
		if (this.needsRefresh) {
			getActivity().refreshAdapterViewSafe(this);
			this.needsRefresh = false;
		}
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
		// Set after removal, so the next registerListeners refreshes the list.
		this.needsRefresh = true;
	}

	@Override
	public void onProgress(int paramInt1, int paramInt2, String paramString,
			boolean paramBoolean) {
		refreshList();
	}

	@Override
	public void onStatusChanged(int paramInt) {
	}

	@Override
	public void onPackageAdded(PackageInfo paramPackageInfo, boolean paramBoolean) {
		refreshPackage(paramPackageInfo.packageName);
	}

	@Override
	public void onPackageRemoved(String paramString, boolean paramBoolean) {
		refreshPackage(paramString);
	}

	@Override
	public void onInstallStart(long paramLong) {
		refreshDownload(paramLong);
	}

	@Override
	public void onInstallEnd(long paramLong, boolean paramBoolean) {
		// Only a false flag refreshes the row here.
		if (!paramBoolean)
			refreshDownload(paramLong);
	}

	@Override
	public void onInstallCancel(long paramLong) {
		refreshDownload(paramLong);
	}

	@Override
	public void onDownloadCreated(DownloadInfo paramDownloadInfo) {
		refreshDownload(paramDownloadInfo.getBytesDownloaded());
	}

	@Override
	public void onDownloadStateChanged(long[] paramArrayOfLong, int paramInt) {
		// With root quick install on, state 5 changes are ignored.
		if ((AppSettings.getInstance(getContext()).isRootQuickInstall())
				&& (paramInt == 5))
			return;

		// One id refreshes just its row. Several ids refresh the whole list.
		if (paramArrayOfLong.length == 1)
			refreshDownload(paramArrayOfLong[0]);
		else
			refreshList();
	}

	@Override
	public void onDownloadProgressed(long paramLong1, long paramLong2,
			long paramLong3) {
		refreshDownload(paramLong1);
	}

	@Override
	public void onDownloadDeleted(long[] paramArrayOfLong) {
		refreshList();
	}

	@Override
	public void refreshList() {
		getActivity().refreshAdapterViewSafe(this);
	}

	private void refreshPackage(String paramString) {
		refreshPackageItems(paramString, null);
	}

	/**
	 * A null package does nothing. Matching rows are updated later through post, not during the
	 * walk.
	 */
	private void refreshPackageItems(String paramString, Integer paramInteger) {
		if (paramString == null)
			return;

		try {
			List items = getItemViews();
			for (int i = 0; i < items.size(); i++) {
				ItemHost localObject = (ItemHost) items.get(i);
				if ((localObject instanceof AppDownloadItem)) {
					AppDownloadItem appDownload = (AppDownloadItem) localObject;
					AppInfo localObject1 = (AppInfo) appDownload.getData();
					if (paramString.equals(localObject1.getPackageName()))
						getActivity().post(
								new RefreshItemRunnable2(this, appDownload,
										paramInteger, i, localObject1));
				}

			}
		} catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
			Logger.error(localIndexOutOfBoundsException);
		}
	}

	private void refreshDownload(long paramLong) {
		refreshDownloadItems(paramLong, null);
	}

	/**
	 * Rows are matched by aid. A null progress is passed on to refreshStateFor as given.
	 */
	private void refreshDownloadItems(long paramLong, Integer paramInteger) {
		try {
			List item = getItemViews();

			for (int i=0; i< item.size(); i++) {
				ItemHost localItemBase = (ItemHost) item.get(i);
				if ((localItemBase instanceof AppDownloadItem)) {
					AppDownloadItem localAppDownloadItem = (AppDownloadItem) localItemBase;
					AppInfo localAppInfo = (AppInfo) localAppDownloadItem
							.getData();
					if (paramLong == localAppInfo.getAid())

						getActivity().post(
								new RefreshItemAltRunnable(this,
										localAppDownloadItem, paramInteger, i,
										localAppInfo));
				}

			}
		} catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
			Logger.error(localIndexOutOfBoundsException);
		}
	}
}
