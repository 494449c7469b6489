/*
 * Adapter for one download tab; mode 0 reloads the unfinished downloads and mode 1 the finished
 * ones, each through its own refresh runnable. It registers with DownloadManager2 for download,
 * install and id events. Events that change the list post a full refresh, while progress and
 * install events post a RefreshItemRunnable for the matching visible row. Row clicks are
 * dispatched by the row's state to retry, restart, download, delete or launch actions. Option
 * buttons open confirm dialogs or the details screen, and selectedDownloadId tracks the expanded
 * row.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;

import java.util.List;

public class DownloadListAdapter extends BaseListAdapter implements
		OptionClickListener,
		ItemClickListener, ExpandListener,
		PackageChangeListener, DownloadListener,
		InstallListener, IdNotifier {

	/**
	 * Key of the expanded row, compared with each download's getBytesDownloaded value; null means
	 * no row is expanded. The dialog listeners also reset it.
	 */
	protected Long selectedDownloadId;

	/**
	 * Set while unregistered, so the next registerListeners refreshes the adapter for events it
	 * did not receive in between.
	 */
	private boolean needRefresh = false;
	DownloadManager2 downloadManager;
	DownloadTabPage owner;
	/**
	 * 0 and 1 select the runnable in refreshList; any other value makes refreshList do nothing.
	 */
	private int mode = 0;
	private MarketActivity activity;

	public DownloadListAdapter(MarketActivity context, List data,
			ListView listView, DownloadTabPage owner, int multi) {
		super(context, data, listView);
		this.activity = context;
		this.owner = owner;
		mode = multi;
		downloadManager = DownloadManager2.getInstance(context);
		setHasMore(false);
	}

	public void registerListeners() {
		// Refreshes first if unregisterListeners left a pending refresh, then re-adds all three
		// listener roles.
		if (needRefresh) {
			getActivity().refreshAdapterViewSafe(DownloadListAdapter.this);
			needRefresh = false;
		}
		getDownloadManager().addDownloadListener(
				DownloadListAdapter.this);
		getDownloadManager().addInstallListener(this);
		getDownloadManager().addIdNotifier(DownloadListAdapter.this);
	}

	public void unregisterListeners() {
		getDownloadManager().removeDownloadListener(
				DownloadListAdapter.this);
		getDownloadManager().removeInstallListener(this);
		getDownloadManager().removeIdNotifier(DownloadListAdapter.this);
		needRefresh = true;
	}

	@Override
	protected ItemHost createHolder(int position, ItemHost convertView) {
		// Items that are not a DownloadInfo produce a null view. Listeners are wired only on new
		// rows, while the index and binding are refreshed on every call.
		DownloadItemView dListItem = null;
		BaseListItem view = null;
		Object data = getItem(position);
		if (data instanceof DownloadInfo) {
			DownloadInfo downloadInfo = (DownloadInfo) data;
			if (convertView instanceof DownloadItemView) {
				dListItem = (DownloadItemView) convertView;
				dListItem.bind(downloadInfo);
			} else {
				dListItem = new DownloadItemView(getActivity(), this,
						downloadInfo);
				dListItem.setItemClickListener(this);
				dListItem.setOptionClickListener(this);
				dListItem.setExpandListener(this);
			}

			dListItem.setIndex(position);
			bindDownloadItem(dListItem, downloadInfo);
			view = dListItem;
		}
		return view;
	}

	protected void bindDownloadItem(DownloadItemView item,
			DownloadInfo download) {
		// The expand state is recomputed from selectedDownloadId on every bind, because a recycled
		// row would otherwise keep another item's state.
		if (selectedDownloadId != null
				&& download.getBytesDownloaded() == selectedDownloadId) {
			item.expand(false);
		} else {
			item.collapse(false);
		}

		item.setTitle(download.getAppName());
		// The market's own package cannot be opened from a local entry
		if (download.getBytesDownloaded() < 0
				&& download.getPackageName().equals(getActivity().getPackageName())) {
			item.onItemChanged(2, false);
		} else {
			item.onItemChanged(2, true);
		}

		// Since && binds tighter than ||, details are hidden when the download is ready, or when
		// its id is negative and its download mode is 1.
		if (download.isReady() || download.getBytesDownloaded() < 0
				&& download.getDownloadMode() == 1) {
			item.setDetailsVisible(false);
		}

	}

	@Override
	public boolean canLoadMore() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// A tap only expands the DownloadItemView found in the view tag; other views are ignored.
		Object tag = view.getTag();
		if (tag instanceof DownloadItemView) {
			DownloadItemView item = (DownloadItemView) tag;
			item.setExpanded(true);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		Object tag = view.getTag();
		// Returns false only when the tag is not a DownloadItemView, so the long press is left to
		// others.
		boolean handled = true;
		if (tag instanceof DownloadItemView) {
			DownloadItemView item = (DownloadItemView) tag;
			item.setExpanded(true);
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public void onItemClicked(DownloadItemView item) {
		DownloadInfo download = (DownloadInfo) item.getData();
		// The getBytesDownloaded value is the id passed to the manager; the row's getState picks
		// the action, and unlisted states do nothing.
		long downloadId = download.getBytesDownloaded();
		DownloadManager2 downloadManager = getDownloadManager();
		switch (item.getState()) {
		case 1:
			downloadManager.retryById(downloadId);
			break;
		case 2: {
			// When the application is active, the stored record for this package and version gets
			// the current navigation path written into its file path field and saved before the
			// update.
			if (MarketApplication.getInstance().isActive()) {
				DownloadInfo lastDownloadInfo = DownloadManager2.getInstance(
						activity).getDownloadByPackageAndVersion(
						download.getPackageName(), download.getVersionCode());
				if (null != lastDownloadInfo) {
					NavigationPath.appendPath(7602184);
					lastDownloadInfo.setFilePath(NavigationPath.getPath());
					DownloadDao2.getInstance(activity).updateAnalysis(
							lastDownloadInfo);
				}
			}
			getDownloadManager().updateDownloadAndNotify(downloadId, false,
					false);
		}
			break;
		case 6:
			downloadManager.restartDownload(getActivity(), downloadId);
			break;
		case 7:
			getDownloadManager().retryById(downloadId);
			break;
		case 8: {
			NavigationPath.appendPath(19988481);
			downloadManager.downloadById(getActivity(), downloadId);
		}
			break;
		case 9:
			getDownloadManager().deleteDownloadFile(downloadId);
			break;
		case 11: {
			getActivity().startActivityForBackupLauncher(download.getPackageName(),
					download.getBytesDownloaded());
			// After launching, a download whose getThreadCount is 3 also queues a
			// ResumeDownloadTask on SerialTaskExecutor.
			if (download.getThreadCount() == 3) {
				SerialTaskExecutor.execute(new ResumeDownloadTask(this,
						download));
			}
			break;
		}
		case 12: {
			NavigationPath.appendPath(19988481);
			downloadManager.downloadById(getActivity(), downloadId);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onOptionSelected(int option, DownloadItemView item) {
		DownloadInfo download = (DownloadInfo) item.getData();
		long downloadID = download.getBytesDownloaded();
		// Options 0 and 1 ask for confirmation first; 2 opens the details screen at once with an
		// AppInfo built from the download, and the appended path depends on mode.
		switch (option) {
		case 0:
			confirmDelete(downloadID, item);
			break;
		case 1:
			confirmCancel(downloadID, item);
			break;
		case 2: {
			if (mode == 1) {
				NavigationPath.appendPath(20054017);
			} else {
				NavigationPath.appendPath(19988482);
			}
			AppInfo meta = new AppInfo();
			meta.setAid(downloadID);
			meta.setPackageName(download.getPackageName());
			meta.setAppName(download.getAppName());
			meta.setHistoricalVersion(download.isReady());
			Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
			intent.putExtra("EXTRA_DATA", meta);
			intent.putExtra("EXTRA_DATA_TYPE", 1);
			getActivity().startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	protected void toggleDownload(long downloadId, DownloadItemView view) {
		// A ready download is left untouched, and both the delete and cancel dialogs end here.
		if (!DownloadManager2.getInstance(getActivity()).isDownloadReady(
				downloadId)) {
			DownloadManager2.getInstance(getActivity()).cancelById(
					downloadId);
		}
	}

	private void confirmDelete(long downloadId, DownloadItemView holder) {
		// The listener captures the id and row; nothing changes until the confirm button runs it.
		getActivity().showCommonConfirmDialog(null,
				R.string.dlg_msg_delete_download, null,
				new DeleteDownloadClickListener2(this, downloadId, holder),
				null, null);
	}

	private void confirmCancel(long downloadId, DownloadItemView holder) {
		getActivity().showCommonConfirmDialog(null,
				R.string.dlg_msg_cancel_download, null,
				new CancelDownloadClickListener2(this, downloadId, holder),
				null, null);
	}

	public void confirmDeleteAll() {
		getActivity().showCommonConfirmDialog(null,
				R.string.dlg_msg_delete_all_download, null,
				new DeleteAllDownloadsClickListener(this), null, null);
	}

	// Only one item stays expanded; the others lose their highlight.
	@Override
	public void onExpand(BaseListItem item) {
		if (item instanceof DownloadItemView) {
			// scrollToShow receives the previous selection before it is replaced by this row's id.
			item.scrollToShow(selectedDownloadId);

			selectedDownloadId = ((DownloadInfo) ((DownloadItemView) item)
					.getData()).getBytesDownloaded();

			// Calls collapse(false) on every other DownloadItemView in the list returned by
			// hasFooter.
			for (ItemHost host : (List<ItemHost>) hasFooter()) {
				if (host != item && host instanceof DownloadItemView) {
					DownloadItemView recentItem = (DownloadItemView) host;
					recentItem.collapse(false);
				}
			}
		}
	}

	@Override
	public void onCollapse(BaseListItem item) {
		// Clears the selection only when the collapsing row is the selected one, so collapsing the
		// other rows inside onExpand keeps the new selection.
		if (item instanceof DownloadItemView
				&& selectedDownloadId != null
				&& ((DownloadInfo) ((DownloadItemView) item).getData())
						.getBytesDownloaded() == selectedDownloadId) {
			selectedDownloadId = null;
		}
	}

	@Override
	public void onInstallStart(long downloadId) {
		refreshItemById(downloadId);
	}

	@Override
	public void onInstallEnd(long downloadId, boolean success) {
		// A successful install triggers no row refresh here; only a failure does.
		if (!success)
			refreshItemById(downloadId);
	}

	@Override
	public void onInstallCancel(long downloadId) {
		refreshItemById(downloadId);
	}

	@Override
	public void onDownloadCreated(DownloadInfo download) {
		refreshList();
	}

	@Override
	public void onDownloadStateChanged(long ids[], int state) {
		refreshList();
	}

	@Override
	public void onDownloadProgressed(long downloadId, long downloadedBytes,
			long totalBytes) {
		// Progress updates redraw only the matching row instead of reloading the whole list.
		refreshItemById(downloadId);
	}

	@Override
	public void onDownloadDeleted(long ids[]) {
		refreshList();
	}

	@Override
	protected int fetchItems(List items, List bannerResponse,
			int startPosition, int requestSize) {
		return 0;
	}

	@Override
	public void onPackageAdded(PackageInfo packageInfo, boolean isReplacing) {
		refreshList();
	}

	@Override
	public void onPackageRemoved(String packageName, boolean isReplacing) {
	}

	private void refreshItemById(long downloadId) {
		// Posts a refresh for each row whose id matches; an IndexOutOfBoundsException is logged
		// instead of being passed on.
		try {
			List itemsList = hasFooter();
			for (int i = 0; i < itemsList.size(); i++) {
				ItemHost view = (ItemHost) itemsList.get(i);
				if (view instanceof DownloadItemView) {
					DownloadItemView item = (DownloadItemView) view;
					DownloadInfo downloadInfo = (DownloadInfo) item.getData();
					if (downloadInfo.getBytesDownloaded() == downloadId) {
						getActivity().post(new RefreshItemRunnable(
								this, item));
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.error(e);
		}
	}

	public void refreshList() {
		// The reload is deferred through the activity's post, and mode picks which list is
		// reloaded.
		if (mode == 0) {
			getActivity().post(new RefreshFirstListRunnable(this));
		} else if (mode == 1) {
			getActivity().post(new RefreshSecondListRunnable(this));
		}
	}

	@Override
	public void onIdNotified(long downloadId) {
		refreshList();
	}

}
