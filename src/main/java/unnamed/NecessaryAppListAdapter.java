/*
 * Adapter for a sectioned list of apps: each section is a NecessaryGroupInfo whose AppInfo items
 * are shown as AppDownloadItem rows. Pages come from NecessarySoftRequest in computeGroupHeight,
 * and filterNecessaryGroup removes apps already installed at their listed version. Download,
 * install, progress and package callbacks find rows by app id or package and post refresh tasks to
 * the activity, or refresh the whole list. A row's op button drives the download controller by the
 * row's state and may attach a recommend widget. progressViews and pageStates, both keyed by
 * package name, keep that widget so rebinding a row restores it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.NecessaryGroupInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class NecessaryAppListAdapter extends AbstractAppListAdapter implements
		OnOpClickListener, ProgressListener, PackageChangeListener,
		DownloadListener, InstallListener {
	// Set while listeners are unregistered, so the next registerListeners does one catch-up
	// refresh for events missed in between.
	private boolean pendingRefresh = false;
	// One-shot flag: set by refreshLists and cleared by the next computeGroupHeight.
	private boolean pendingReloadFlag = false;
	// Path for NecessarySoftRequest; after refreshLists the next fetch appends ",1245189" to it.
	private String requestKey;
	// Package name to the DownloadRecommendWidget attached for that app, filled by
	// AttachProgressViewTask and reused by bindProgressState when a row shows the same app again.
	Map progressViews;
	// Package name to the row index stored at attach time; bindProgressState only tests whether
	// the key is present, never the index.
	Map pageStates;

	// Last window reported by onScroll; both stay -1 until the first scroll event.
	int firstVisible = -1, visibleCount = -1;

	public NecessaryAppListAdapter(MarketActivity context, List list,
			ListView listView, Set installedSet, String key) {
		super(context, list, listView, installedSet, true);
		this.requestKey = key;
		this.pageStates = new HashMap();
		this.progressViews = new HashMap();
	}

	public void registerListeners() {
		if (pendingRefresh) {
			getActivity().refreshAdapterViewSafe(this);
			pendingRefresh = false;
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
		pendingRefresh = true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// With no sections loaded there is nothing to map the position to.
		if (sections.size() == 0)
			return;
		AbsListView listView = getListView();
		Context ctx = getActivity();

		// Click positions count list headers, so they are subtracted first; for example, position
		// 3 with one header becomes item 2.
		if (listView instanceof ListView) {
			int headerCount = ((ListView) listView).getHeaderViewsCount();
			pos -= headerCount;
		}

		Object item = getItem(pos);
		if (item instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) item;
			// The adjusted position is stored as the app's source position before the details
			// screen opens.
			appInfo.setSrcPosition(pos);

			// Taps on historical-version entries do nothing.
			if (!appInfo.isHistoricalVersion()) {
				NavigationPath.appendPath(getLayoutId());
				Intent i = new Intent(ctx, AppDetailsActivity.class);
				i.putExtra("EXTRA_DATA_TYPE", 1);
				i.putExtra("EXTRA_DATA", appInfo);
				getActivity().startActivity(i);
			}
		}
	}

	@Override
	protected boolean filterNecessaryGroup(
			LayoutIdProvider necessaryGroupLayout) {
		return removeInstalledApps((NecessaryGroupInfo) necessaryGroupLayout);
	}

	// Removes items in place whose package is in the installed set and whose version code
	// AppManager.hasVersion accepts. It walks from the end so remove(i) never shifts an index
	// still to be visited. Returns true when the group ends up empty or had no items. Example: [a,
	// b, c] with b installed at that version becomes [a, c] and returns false. A null group or
	// null installed set leaves the group as it is and returns false.
	protected boolean removeInstalledApps(NecessaryGroupInfo necessGroup) {

		Set installedApps = getInstalledPackages();
		if ((installedApps != null) && (necessGroup != null)) {

			List appInfos = necessGroup.getItems();
			if ((appInfos != null) && (appInfos.size() > 0)) {

				for (int i = appInfos.size() - 1; i >= 0; i--) {
					AppInfo appInfo = (AppInfo) appInfos.get(i);
					String packageName = appInfo.getPackageName();
					if ((installedApps.contains(packageName))
							&& (AppManager.getInstance(getActivity()).hasVersion(
									packageName, appInfo.getVersionCode(),
									true))) {
						appInfos.remove(i);
					}
				}

				if (appInfos.size() == 0) {
					return true;
				}

			} else {
				return true;
			}

		}

		return false;
	}

	@Override
	protected int computeGroupHeight(List params, int pageNo, int pageSize) {
		NecessarySoftRequest request = new NecessarySoftRequest(getActivity());

		// A reload requests one extra list id along with the key
		if (pendingReloadFlag) {
			request.setPath(requestKey + "," + 1245189);
			// Cleared at once, so only the first fetch after refreshLists uses the extended path
			// and later pages use the plain key.
			pendingReloadFlag = false;
		} else {
			request.setPath(requestKey);
		}

		return request.setRequestArgs(Integer.valueOf(pageNo), Integer.valueOf(pageSize))
				.setOutput(params, getInstalledPackages()).execute();
	}

	@Override
	protected CharSequence getSectionTitle(int index) {
		String name = "";
		// An out-of-range index yields the empty string, while an in-range section that is not a
		// NecessaryGroupInfo yields null.
		if ((index >= 0) && (index < getSections().length)) {
			Object sect = this.getSections()[index];
			if ((sect instanceof NecessaryGroupInfo)) {
				name = ((NecessaryGroupInfo) sect).getGroupName();
			} else {
				name = null;
			}
		}
		return name;
	}

	@Override
	public SectionHeaderItem createSectionHeader() {
		SectionHeaderItem headerItem = new SectionHeaderItem(getActivity(), null);
		headerItem.setDividerVisible(false);
		return headerItem;
	}

	@Override
	public int getChildCount(int sectionPosition) {
		List dataList = this.sections;
		if (dataList == null || sectionPosition < 0 || sectionPosition >= dataList.size()) {
			return 0;
		}
		NecessaryGroupInfo groupInfo = (NecessaryGroupInfo) dataList
				.get(sectionPosition);
		if (groupInfo == null) {
			return 0;
		}
		return groupInfo.getItems().size();
	}

	@Override
	public Object getChild(int i, int j, int k) {
		List dataList = this.sections;
		if (dataList == null || j < 0 || j >= dataList.size()) {
			return null;
		}
		NecessaryGroupInfo groupInfo = (NecessaryGroupInfo) dataList.get(j);

		List items = groupInfo.getItems();

		if (items == null || k < 0 || k >= items.size()) {
			return null;
		}
		return items.get(k);
	}

	@Override
	protected ItemHost getGroupView(int position, int sectionPosition,
			ItemHost convertView) {
		SectionHeaderItem viewHolder;
		if (convertView instanceof SectionHeaderItem) {
			viewHolder = (SectionHeaderItem) convertView;
		} else {
			viewHolder = new SectionHeaderItem(getActivity(), null);
		}
		viewHolder.setName(getSectionTitle(sectionPosition));
		return viewHolder;
	}

	@Override
	protected ItemHost getChildView(int i, int j, int k, ItemHost convertView) {

		Object object = getChild(i, j, k);
		// A child that is not an AppInfo gets no view.
		if (!(object instanceof AppInfo)) {
			return null;
		}

		final AppInfo appInfo = (AppInfo) object;

		AppDownloadItem appViewHolder = null;

		// A recycled row is rebound to the new app, while a new row receives the app through its
		// constructor.
		if ((convertView instanceof AppDownloadItem)) {
			appViewHolder = (AppDownloadItem) convertView;
			appViewHolder.bindAppInfo(appInfo);
		} else {
			appViewHolder = new AppDownloadItem(getActivity(), this, appInfo);
		}
		// This index is later used by onOpClick as the app's source position and by
		// AttachProgressViewTask as the pageStates value.
		appViewHolder.setIndex(i);
		Drawable itemBackground = getActivity().getThemeDrawable(
				R.drawable.bg_list_item);
		// Each row is given the result of DrawableUtils.newDrawable on the theme background rather
		// than the theme drawable object itself.
		itemBackground = DrawableUtils.newDrawable(itemBackground);
		appViewHolder.setBackground(itemBackground);
		bindChildView(i, appViewHolder, appInfo);

		return appViewHolder;
	}

	// Fills title, rating, size text and the op listener, then runs bindProgressState so the row
	// shows or drops the recommend widget for its current app.
	private void bindChildView(int position, AppDownloadItem appViewHolder,
			AppInfo appInfo) {

		int updateType = appInfo.getUpdateType();
		appViewHolder.setDownloadCount(updateType);

		appViewHolder.setTitle(appInfo.getAppName());
		appViewHolder.setRating(appInfo.getAppStars());
		CharSequence sizeText = AppManager.getSizeText(getActivity(), appInfo.getFileSize(),
				appInfo.getAid(), appInfo.getPackageName());
		appViewHolder.setBottomInfo(sizeText);
		appViewHolder.setListener(this);

		bindProgressState(appViewHolder, appInfo);

	}

	// Shared by bindChildView and the posted refresh tasks. When pageStates has the package, the
	// divider is hidden and any cached widget is refreshed and set on the row. Otherwise recommend
	// visibility is turned off and the row's widget is removed.
	protected void bindProgressState(AppDownloadItem appViewHolder,
			AppInfo appInfo) {
		// On older platforms the cached widget is detached from its previous parent first
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			DownloadRecommendWidget progressView = (DownloadRecommendWidget) progressViews
					.get(appInfo.getPackageName());
			if (progressView != null) {
				// An Android view can have only one parent, so the widget is taken off its old row
				// before setRecommendWidget may add it to this one.
				ViewGroup parent = (ViewGroup) progressView.getParent();
				if (parent != null) {
					parent.removeView(progressView);
				}
			}
		}

		if (pageStates.containsKey(appInfo.getPackageName())) {
			appViewHolder.setDividerVisible(false);

			DownloadRecommendWidget progressView = (DownloadRecommendWidget) progressViews
					.get(appInfo.getPackageName());
			if (progressView != null) {
				progressView.refreshItemStatus();
				appViewHolder.setRecommendWidget(progressView);
			}
		} else {
			pageStates.remove(appInfo.getPackageName());
			appViewHolder.setRecommendVisible(false);
			appViewHolder.removeRecommendWidget();
		}
	}

	private void refreshByAppId(long aid) {
		refreshItemsByAppId(aid, null);
	}

	// Posts an ItemProgressRefreshTask for each held AppDownloadItem whose app id matches, and
	// several rows can match. arg becomes the refreshStateFor payload and is null from
	// refreshByAppId. An IndexOutOfBoundsException during the scan is logged and ends the scan.
	private void refreshItemsByAppId(long aid, Integer arg) {
		try {
			List itemViews = getItemViews();

			for (int i = 0; i < itemViews.size(); i++) {
				ItemHost holder = (ItemHost) itemViews.get(i);
				if ((holder instanceof AppDownloadItem)) {
					AppDownloadItem vh = (AppDownloadItem) holder;
					AppInfo appInfoTag = (AppInfo) vh.getData();
					long appId = appInfoTag.getAid();
					if (aid == appId) {
						getActivity().post(new ItemProgressRefreshTask(this, vh,
								arg, vh, appInfoTag));
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Logger
					.logException(e);
		}
	}

	private void refreshByPackage(String packageName) {
		refreshItemsByPackage(packageName, null);
	}

	// Same scan keyed by package name, posting ItemStatusRefreshTask; a null package does nothing.
	private void refreshItemsByPackage(String packageName, Integer arg) {
		if (packageName != null)
			try {
				List itemViews = getItemViews();

				for (int i = 0; i < itemViews.size(); i++) {
					ItemHost holder = (ItemHost) itemViews.get(i);
					if ((holder instanceof AppDownloadItem)) {
						AppDownloadItem vh = (AppDownloadItem) holder;
						AppInfo appInfoTag = (AppInfo) vh.getData();
						if (packageName.equals(appInfoTag.getPackageName())) {
							getActivity().post(new ItemStatusRefreshTask(this, vh,
									arg, vh, appInfoTag));
						}
					}
				}
			} catch (IndexOutOfBoundsException e) {
				Logger
						.logException(e);
			}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		// Records the visible window after the base class has handled the scroll.
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;
	}

	@Override
	public void onOpClick(AppItemBase view) {
		if (!(view instanceof AppDownloadItem)) {
			return;
		}
		AppDownloadItem downloadItem = (AppDownloadItem) view;
		AppInfo appInfo = (AppInfo) downloadItem.getData();
		long appId = appInfo.getAid();
		int currentStatus = downloadItem.getState();

		switch (currentStatus) {
		case 0:
			// The path code for the current state is appended before the controller call; for
			// example, state 0 appends 1245186.
			NavigationPath.appendPath(getResourceIdForType(downloadItem
					.getState()));
			// The row index set in getChildView becomes the app's source position for this
			// download.
			appInfo.setSrcPosition(downloadItem.getIndex());
			getDownloadController().startDownload(getActivity(), appInfo);

			scheduleProgressAttach(view, appInfo, appId);

			break;

		case 8:
			NavigationPath.appendPath(getResourceIdForType(downloadItem
					.getState()));
			appInfo.setSrcPosition(downloadItem.getIndex());
			getDownloadController().restartDownload(getActivity(), appId);

			scheduleProgressAttach(view, appInfo, appId);

			break;

		case 5:
			NavigationPath.appendPath(getResourceIdForType(downloadItem
					.getState()));
			appInfo.setSrcPosition(downloadItem.getIndex());
			getDownloadController().startDownload(getActivity(), appInfo);

			scheduleProgressAttach(view, appInfo, appId);

			break;

		case 4:

			MarketActivity acticity = getActivity();
			acticity.startActivityForBackupLauncher(appInfo
					.getPackageName(), appInfo.getAid());

			int fileType = appInfo.getFileType();
			if (fileType == 3) {
				SerialTaskExecutor.execute(new DeleteDownloadTask(this, appInfo));
			}

			break;
		case 6:
			getDownloadController().resumeDownload(appId);

			scheduleProgressAttach(view, appInfo, appId);

			break;

		case 1:
		case 7:
			getDownloadController().pauseDownload(appId);

			break;
		case 9:
			getDownloadController().retryDownload(appId);

			break;
		case 2:
			getDownloadController().installDownload(appId, false, false);

			break;
		}
	}

	private void scheduleProgressAttach(AppItemBase appViewHolder,
			AppInfo appInfo, long appId) {
		// A widget is attached only when progress is enabled, the app is local and not a hit item,
		// and the network is available. The task is posted to the activity rather than run here.
		if ((isProgressEnabled())
				&& (appInfo.isLocalApp())
				&& (!appInfo.isHitItem())
				&& (!MarketApplication.isNetworkUnavailable()))
			getActivity()
					.post(new AttachProgressViewTask(this,
							appViewHolder, appId, appInfo));
	}

	// Subclasses can override this to return false, which stops widgets from being attached.
	protected boolean isProgressEnabled() {
		return true;
	}

	@Override
	public void refreshLists() {
		// Set before the base refresh so the next computeGroupHeight call uses the extended path.
		pendingReloadFlag = true;
		super.refreshLists();
	}

	@Override
	public void onDownloadCreated(DownloadInfo downloadInfo) {
		refreshByAppId(downloadInfo.getBytesDownloaded());
	}

	@Override
	public void onDownloadStateChanged(long[] apps, int state) {
		AppSettings settings = AppSettings.getInstance(getActivity());
		boolean rootQuicklyInstall = settings.isRootQuickInstall();
		boolean isRootQuickCompleted = false;

		isRootQuickCompleted = (rootQuicklyInstall)
				&& (state == 5);

		// When root quick install is on, state 5 is skipped. Otherwise exactly one app refreshes
		// only its rows, while zero or several apps refresh the whole list.
		if (!isRootQuickCompleted)
			if (apps.length == 1)
				refreshByAppId(apps[0]);
			else
				refreshList();
	}

	@Override
	public void onDownloadDeleted(long[] apps) {
		refreshList();
	}

	@Override
	public void onPackageAdded(PackageInfo packageInfo, boolean newApp) {
		String packageName = packageInfo.packageName;
		refreshByPackage(packageName);
	}

	@Override
	public void onPackageRemoved(String packageName, boolean newApp) {
		refreshByPackage(packageName);
	}

	@Override
	public void onProgress(int progress, int progressMax, String filePath,
			boolean complete) {
		// Every progress report refreshes the whole list, not one row.
		refreshList();
	}

	@Override
	public void onStatusChanged(int newStatus) {
	}

	@Override
	public void onInstallStart(long appId) {
		refreshByAppId(appId);
	}

	@Override
	public void onInstallEnd(long appId, boolean isSuccessful) {
		// Only a failed install refreshes rows here; after a successful one, rows update only
		// through onPackageAdded if it fires for the package.
		if (isSuccessful)
			return;
		refreshByAppId(appId);
	}

	@Override
	public void onInstallCancel(long appId) {
		refreshByAppId(appId);
	}

	@Override
	public void onDownloadProgressed(long appId, long bytesDownloaded,
			long bytesTotal) {
		refreshByAppId(appId);
	}

	@Override
	protected int getLayoutId() {
		// Code appended to the navigation path when a row is tapped.
		return 1245185;
	}

	@Override
	protected int getResourceIdForType(int state) {
		// The states that start a download (0, 5 and 8) map to path codes, and every other state
		// gives 0. onOpClick asks only for these three.
		int requestCode = 0;
		switch (state) {
		case 0:
			requestCode = 1245186;
			break;
		case 5:
			requestCode = 1245187;
			break;
		case 8:
			requestCode = 1245188;
			break;
		default:
			requestCode = 0;
		}
		return requestCode;
	}
}
