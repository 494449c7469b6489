/*
 * Binds grouped new-server entries into a sectioned list and drives the reservation flow for them.
 * Each section is a SortableItemList, and entries are split by type into download rows and
 * reservation rows. Download, install, package and progress events are matched to visible download
 * rows, which refresh through tasks posted to the activity, or they trigger a whole-list refresh.
 * A reservation click shows a progress dialog and runs ReserveServerTask, which reports back
 * through saveReserveState, the dialog and toast helpers, and showReserveDialog. Calls to
 * registerListeners and unregisterListeners are expected to alternate.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.NewServerInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

import java.util.List;

/**
 * Adapter for new-server entries grouped into SortableItemList sections. Entries of type 1 show as app
 * rows with download state. Entries of type 0 show as reservation rows, where the server port
 * holds the reserve state: 0 means not reserved and 1 means reserved.
 */
@SuppressLint("NewApi")
public class NewServerAdapter extends AbstractAppListAdapter
		implements OnOpClickListener, ServerListItemListener
		, DownloadListener, PackageChangeListener, ProgressListener, InstallListener {
	/**
	 * Created on the first showProgressDialog call and reused afterwards, so reserve and cancel
	 * share one dialog.
	 */
	private LoadingDialog reserveDialog;
	/**
	 * Set while the listeners are removed, because events are missed in that time. The next
	 * registerListeners refreshes the whole view once and clears it.
	 */
	private boolean needsRefresh = false;
	/**
	 * Read by ReserveDialogTask to check install and update status.
	 */
	AppManager appManager=AppManager.getInstance(getActivity());
	public NewServerAdapter(MarketActivity context, List items, ListView listView) {
		super(context, items, listView);
		// The whole list is given up front, so no further pages are expected.
		setHasMore(false);
	}

	public void registerListeners() {
		if(needsRefresh) {
			getActivity().refreshAdapterViewSafe(this);
			needsRefresh = false;
		}
		// Each call adds this adapter to all four listener lists again, so it should be balanced
		// by unregisterListeners.
		getAppManager().addProgressListener(this);
		getDownloadController().addInstallListener(this);
		getAppManager().addPackageListener(this);
		getDownloadController().addDownloadListener(this);
	}

	public void unregisterListeners() {
		getAppManager().removeProgressListener(this);
		getDownloadController().removeInstallListener(this);
		getAppManager().removePackageListener(this);
		getDownloadController().removeDownloadListener(this);
		needsRefresh = true;
	}
	@Override
	public SectionHeaderItem createSectionHeader() {
		// The header gets an empty SortableItemList and the same styling that getGroupView
		// applies, with the item count hidden.
		StyledSectionHeaderItem sectionHeader = new StyledSectionHeaderItem(getActivity(),new SortableItemList());
		sectionHeader.setCountVisible(false);
		sectionHeader.setContainerBackground(getActivity().getThemeDrawable(R.drawable.section_time_indicator_bg));
		sectionHeader.setTitleLeftMargin(getActivity().dip2px(10.0F));
		sectionHeader.setTitleBackground(getActivity().getResDrawable(R.drawable.section_time_axis_bg));
		sectionHeader.setHeaderHeight(getActivity().getDimensionPixel(R.dimen.prominent_game_section_height));
		sectionHeader.setTitleSize(getActivity().getDimensionPixel(R.dimen.prominent_game_section_txt_size));
		sectionHeader.setTitleColor(getActivity().getColor(R.color.item_title));
		return sectionHeader;
	}

	@Override
	protected int computeGroupHeight(List items, int section, int groupItemCount) {
		return 0;
	}

	@Override
	public boolean isSectionHeaderEnabled() {
		return false;
	}

	@Override
	protected boolean isChildSelectable(int position) {
		return true;
	}

	@Override
	protected CharSequence getSectionTitle(int section) {
		// A missing group list or an out-of-range section gives null instead of throwing; with 3
		// groups, section 3 returns null.
		if (getGroups() == null) {
			return null;
		} else if (section < 0 || getGroups().size() <= section) {
			return null;
		}
		SortableItemList group = (SortableItemList) getGroups().get(section);
		return group.getName();
	}

	/**
	 * The child count is the group's size, and 0 marks an empty group. getGroupView returns
	 * null for such a section.
	 */
	@Override
	public int getChildCount(int section) {
		if (getGroups() == null) {
			return 0;
		} else if (section < 0 || getGroups().size() <= section) {
			return 0;
		}
		SortableItemList group = (SortableItemList) getGroups().get(section);
		return group.getSize();
	}

	@Override
	public Object getChild(int section, int sectionCount, int item) {
		if (getGroups() != null) {
			// The group is picked by sectionCount, not section. Unlike getChildCount, this method
			// checks no bounds, so both indices must already be valid.
			SortableItemList group = (SortableItemList) getGroups().get(sectionCount);
			return group.getItemUnchecked(item);
		}
		return null;
	}

	@Override
	protected int getChildViewTypeCount() {
		// Matches the two values getChildViewType gives NewServerInfo rows: 4 for download rows
		// and 5 for reservation rows.
		return 2;
	}

	@Override
	protected int getChildViewType(int section, int sectionCount, int position) {
		int viewType = 4;
		Object info = getChild(section, sectionCount, position);
		// Type 1 keeps the default 4 and type 0 gives 5. Any other type, and any child that is not
		// a NewServerInfo, falls back to the superclass.
		if (info instanceof NewServerInfo) {
			NewServerInfo serverInfo = (NewServerInfo) info;
			if (serverInfo.getType() == 1)
				viewType=4;
			else if (serverInfo.getType() == 0)
				viewType=5;
			else {
				viewType=super.getChildViewType(section, sectionCount, position);
			}
		} else {
			viewType= super.getChildViewType(section, sectionCount, position);
		}
		return viewType;
	}

	@Override
	protected ItemHost getGroupView(int position, int section, ItemHost convertView) {
		StyledSectionHeaderItem view = null;
		if (convertView instanceof StyledSectionHeaderItem) {
			view = (StyledSectionHeaderItem) convertView;
		} else {
			// A new header is built only when the recycled view is not a header. Either way it is
			// restyled below, because a reused header may still show another section's name.
			view = new StyledSectionHeaderItem(getActivity(),getGroups().get(section));
		}
		view.setName(((SortableItemList) getGroups().get(section)).getName());
		view.setContainerBackground(getActivity().getThemeDrawable(R.drawable.section_time_indicator_bg));
		view.setTitleLeftMargin(getActivity().dip2px(10.0F));
		view.setTitleBackground(getActivity().getResDrawable(R.drawable.section_time_axis_bg));
		view.setHeaderHeight(getActivity().getDimensionPixel(R.dimen.prominent_game_section_height));
		view.setTitleSize(getActivity().getDimensionPixel(R.dimen.prominent_game_section_txt_size));
		view.setTitleColor(getActivity().getColor(R.color.item_title));
		// An empty section returns null, so no header is shown for it.
		if (getChildCount(section) == 0)
			return null;
		return view;
	}

	@Override
	protected ItemHost getChildView(int section, int sectionCount, int item, ItemHost convertView) {
		Object info = getChild(section, sectionCount, item);
		// Children that are not NewServerInfo get no view.
		if (!(info instanceof NewServerInfo)) {
			return null;
		}
		AppDownloadItem newServerItem = null;
		NewServerInfo serverInfo = (NewServerInfo) info;
		if (serverInfo.getType() == 1) {
			// Only download rows reuse convertView. A new NewServerItem is set up once, and its
			// data is bound again on every call.
			if(convertView==null||!(convertView instanceof AppDownloadItem)){
				newServerItem=new NewServerItem(this, getActivity(), this, serverInfo);
				newServerItem.setListener(this);
				// The section number, not the row position, is stored as the index; onOpClick
				// later copies it into setSrcPosition.
				newServerItem.setIndex(section);
				newServerItem.setCenterInfoWidth(getActivity().getThemeDimensionPixel(R.dimen.new_server_list_center_width));
				newServerItem.setBottomRightWidth(getActivity().getThemeDimensionPixel(R.dimen.new_server_list_bottom_right_width));
			}else{
				newServerItem=(AppDownloadItem)convertView;
			}
			newServerItem.bindAppInfo(serverInfo);
			bindNormalItem(section, newServerItem, serverInfo);
		} else if (serverInfo.getType() == 0) {
			// Reservation rows are always built new, and convertView is ignored.
			ServerListItem newServerListItem = new ServerListItem(getActivity(), this, serverInfo);
			newServerListItem.setItemListener(this);
			newServerListItem.setIndex(section);
			newServerListItem.setCenterInfoWidth(getActivity().getThemeDimensionPixel(R.dimen.new_server_list_center_width));
			newServerListItem.setBottomRightWidth(getActivity().getThemeDimensionPixel(R.dimen.new_server_list_bottom_right_width));
			newServerItem=newServerListItem;
			bindReserveItem(section, newServerListItem, serverInfo);
		} 
		// Stays null for entry types other than 0 and 1.
		return newServerItem;
	}

	private void bindReserveItem(int position, ServerListItem item, NewServerInfo info) {
		item.setRatingVisible(false);
		// The update type is shown in the download-count slot.
		item.setDownloadCount(info.getUpdateType());
		item.setTitle(info.getAppName());
		item.setBottomInfo(info.getDownloadNumber()
				+ getActivity().getThemeString(R.string.downloadnums));
		item.getContentView().findViewById(R.id.txt_bottom_right_info).setPadding(0, 0, getActivity().px2dip(2.0F), 0);
		CharSequence progressText = AppManager.getSizeText(getActivity(), info.getFileSize(),
				info.getAid(),info.getPackageName());
		item.setBottomRightText(progressText);
		item.setBottomRightVisible(true);
		// Reservation rows put the server path into the time string on the centre line.
		item.setCenterInfo(getActivity().getThemeString(R.string.new_server_time, info.getServerPath()));
		item.setCenterInfoVisible(true);
		// Only ports 0 and 1 set the op text and icon; any other value leaves them unset on this
		// newly built row.
		if (info.getServerPort() == 0) {
			item.setTitle9(getActivity().getString(R.string.start_server));
			item.setOpIcon(R.drawable.ic_btn_remind);
		} else if (info.getServerPort() == 1) {
			item.setTitle9(getActivity().getString(R.string.cancel_server));
			item.setOpIcon(R.drawable.ic_btn_recall);
		}
		item.setBackground(getActivity().getResDrawable(R.drawable.bg_list_item_timeline_selector));
	}

	private void bindNormalItem(int position, AppDownloadItem item, NewServerInfo info) {
		item.setRatingVisible(false);
		item.setDownloadCount(info.getUpdateType());
		item.setTitle(info.getAppName());
		item.setBottomInfo(info.getDownloadNumber()
				+ getActivity().getThemeString(R.string.downloadnums));
		CharSequence progressText = AppManager.getSizeText(getActivity(), info.getFileSize(),
				info.getAid(),info.getPackageName());
		// The colour check runs on the untrimmed size text, and only the displayed text is
		// trimmed. Text ending in the short separator gets the delta colour; other text gets the
		// content colour.
		if (progressText.toString().endsWith(RichTxtView.SEPARATOR_SHORT)) {
			item.setBottomRightColor(getActivity().getThemeColor(R.color.item_delta_text));
		} else {
			item.setBottomRightColor(getActivity().getThemeColor(R.color.item_content));
		}
		item.setBottomRightText(progressText.toString().trim());
		item.setBottomRightVisible(true);
		// Download rows show the server host on the centre line, where reservation rows show the
		// server path.
		item.setCenterInfo(getActivity().getThemeString(R.string.new_server_name,
				info.getServerHost()));
		item.setCenterInfoVisible(true);
		item.setBackground(getActivity().getResDrawable(R.drawable.bg_list_item_timeline_selector));
	}

	private void refreshByAppId(long appId) {
		refreshByAppIdWithState(appId, null);
	}

	/**
	 * Scans every visible download row and posts a RefreshItemTask for each whose app id matches,
	 * so more than one row can refresh. The state, possibly null, is passed on unchanged.
	 */
	private void refreshByAppIdWithState(long appId, Integer state) {
		try {
			List<ItemHost> items = getItemViews();
			for (int i = 0; i < items.size(); i++) {
				ItemHost item = items.get(i);
				if (!(item instanceof AppDownloadItem)) {
					continue;
				}
				AppDownloadItem cvi = (AppDownloadItem) item;
				AppInfo info = (AppInfo) cvi.getData();
				if (appId != info.getAid()) {
					continue;
				}
				getActivity().post(new RefreshItemTask(this, cvi, state, info));
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.error(e);
		}
	}

	private void refreshByPackage(String packageName) {
		refreshByPackageWithState(packageName, null);
	}

	private void refreshByPackageWithState(String packageName, Integer state) {
		// A null package name refreshes nothing.
		if (packageName == null) {
			return;
		}
		try {
			List<ItemHost> cards = getItemViews();
			for (int i = 0; i < cards.size(); i++) {
				ItemHost item = cards.get(i);
				if (!(item instanceof AppDownloadItem)) {
					continue;
				}
				AppDownloadItem cvi = (AppDownloadItem) item;
				AppInfo info = (AppInfo) cvi.getData();
				if (!packageName.equals(info.getPackageName())) {
					continue;
				}
				// Uses the same match-and-post loop as refreshByAppIdWithState, but matches on
				// package name and posts RefreshItemCopyTask.
				getActivity().post(new RefreshItemCopyTask(this, cvi, state, info));
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.error(e);
		}
	}

	@Override
	public void onDownloadCreated(DownloadInfo info) {
		refreshByAppId(info.getBytesDownloaded());
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state) {
		// A single id refreshes only its own rows; several ids refresh the whole list.
		if (ids.length == 1) {
			refreshByAppId(ids[0]);
		} else {
			refreshList();
		}
	}

	@Override
	public void onDownloadProgressed(long id, long soFar, long total) {
		refreshByAppId(id);
	}

	@Override
	public void onDownloadDeleted(long[] ids) {
		// Deletions always refresh the whole list, whatever the number of ids.
		refreshList();
	}

	@Override
	public void onPackageAdded(PackageInfo pi, boolean isReplace) {
		refreshByPackage(pi.packageName);
	}

	@Override
	public void onPackageRemoved(String packageName, boolean isReplace) {
		refreshByPackage(packageName);
	}

	@Override
	public void onProgress(int what, int arg, String text, boolean flag) {
		refreshList();
	}

	@Override
	public void onStatusChanged(int status) {
	}

	@Override
	public void onInstallStart(long appId) {
		refreshByAppId(appId);
	}

	@Override
	public void onInstallEnd(long appId, boolean isSucc) {
		// Only a failed install refreshes the row here.
		if (!isSucc) {
			refreshByAppId(appId);
		}
	}

	@Override
	public void onInstallCancel(long appId) {
		refreshByAppId(appId);
	}

	/**
	 * The position is shifted past the list's header views before the range check. Only rows
	 * tagged with an AppDownloadItem open the details screen.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AbsListView listView = getListView();
		if (listView instanceof ListView) {
			position -= ((ListView) listView).getHeaderViewsCount();
		}
		if (position >= 0 && position < getCount()) {
			if (view != null) {
				Object tag = view.getTag();
				if (tag instanceof AppDownloadItem) {
					// The layout id is added to the navigation path before the details screen
					// opens.
					NavigationPath.appendPath(getLayoutId());
					AppDownloadItem holder = (AppDownloadItem) tag;
					AppInfo info = (AppInfo) holder.getData();
					// The position recorded here has already had the header views taken off.
					info.setSrcPosition(position);
					Intent intent = new Intent(getActivity(),
							AppDetailsActivity.class);
					// Data type 3 is used here, while DialogActionListener sends 5.
					intent.putExtra("EXTRA_DATA_TYPE", 3);
					intent.putExtra("EXTRA_DATA", info);
					getActivity().startActivity(intent);
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		// This fixed id is also the navigation-path entry added in onItemClick.
		return 30408705;
	}

	@Override
	protected int getResourceIdForType(int position) {
		// Maps download states 0, 5 and 8 to ids, and any other state gives 0. onOpClick calls
		// this only for states 0 and 5.
		switch (position) {
		case 0:
			return 30408706;
		case 5:
			return 30408707;
		case 8:
			return 30408708;
		}
		return 0;
	}

	@Override
	public void onOpClick(AppItemBase holder) {
		if (!(holder instanceof AppDownloadItem)) {
			return;
		}
		AppDownloadItem item = (AppDownloadItem) holder;
		AppInfo info = (AppInfo) item.getData();
		long appId = info.getAid();
		// Acts on the row's download state. States 0 and 5 record the path and source position,
		// then download. States 1 and 7 retry, 2 updates and notifies, 6 finishes and 8 downloads
		// by id; other states do nothing.
		switch (item.getState()) {
		case 5:
			NavigationPath.appendPath(getResourceIdForType(item.getState()));
			info.setSrcPosition(holder.getIndex());
			getDownloadController().downloadApp(getActivity(), info);
			break;
		case 0:
			NavigationPath.appendPath(getResourceIdForType(item.getState()));
			info.setSrcPosition(holder.getIndex());
			getDownloadController().downloadApp(getActivity(), info);
			break;
		case 1:
			getDownloadController().retryById(appId);
			break;
		case 2:
			getDownloadController().updateDownloadAndNotify(appId, false, false);
			break;
		case 7:
			getDownloadController().retryById(appId);
			break;
		case 6:
			getDownloadController().finishById(appId);
			break;
		case 8:
			getDownloadController().downloadById(getActivity(), appId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClicked(ServerListItem item) {
		// Port 0 reserves at once behind a progress dialog. Port 1 only opens a confirm dialog
		// here; any other port does nothing.
		NewServerInfo info = (NewServerInfo) item.getData();
		int serverPort = info.getServerPort();
		switch (serverPort) {
		case 0:
			NavigationPath.appendPath(30408709);
			showProgressDialog(0);
			sendReserveRequest(info, 1);
			break;
		case 1:
			NavigationPath.appendPath(30408710);
			// No request is sent from this method; the dialog's listener is the only way on from
			// here.
			new DialogBuilder(getActivity())
					.setTitle(R.string.dialog_exit_title)
					.setMessage(R.string.dlg_cancel_server_alarm)
					.setContentClickListener(
							new CancelServerReserveListener(this, info))
					.getDialog().show();
		}
	}

	/**
	 * Runs on TaskExecutor; port is the requested reserve state, 1 to reserve and 0 to cancel.
	 */
	void sendReserveRequest(NewServerInfo info, int port) {
		TaskExecutor.execute(new ReserveServerTask(this, info, port));
	}

	void saveReserveState(int serverPort, NewServerInfo info) {
		// Keeps the stored alarm ids in step with the requested state: 1 adds the server name, 0
		// removes it, and any other value changes nothing.
		if (serverPort == 1) {
			AppPrefs.getInstance(getActivity())
					.addNewServerAlarmId(info.getServerName());
		} else if (serverPort == 0) {
			AppPrefs.getInstance(getActivity())
					.removeNewServerAlarmId(info.getServerName());
		}
	}

	/**
	 * ReserveServerTask calls this only after a successful cancel (action 0).
	 */
	public void showReserveSuccessToast() {
		String msg = getActivity()
				.getString(R.string.new_server_dlg_cancel_reserve_dlg_success);
		getActivity().showToastSafe(msg, Toast.LENGTH_SHORT);
	}

	public void showReserveFailToast(int serverPort) {
		String msg = null;
		// Only 1 picks the reserve-failed text; every other value, including 0, picks the
		// cancel-failed text.
		if (serverPort == 1) {
			msg = getActivity().getString(
					R.string.new_server_dlg_reserve_dlg_fail);
		} else {
			msg = getActivity().getString(
					R.string.new_server_dlg_cancel_reserve_dlg_fail);
		}
		getActivity().showToastSafe(msg, Toast.LENGTH_SHORT);
	}

	void showReserveDialog(NewServerInfo info) {
		// A null entry shows nothing. Otherwise the dialog is built by ReserveDialogTask, posted
		// to the activity, because the caller is ReserveServerTask running through TaskExecutor.
		if (info == null) {
			return;
		}
		getActivity().post(new ReserveDialogTask(this, info));
	}

	final BaseDialog createConfirmDialog(final String title,
			final String message, final String okText, final int action,
			final NewServerInfo info, boolean cancelable) {
		DialogBuilder builder = new DialogBuilder(getActivity());
		// The negative button with a cancel label appears only when cancelable is false.
		if (!cancelable) {
			builder.setNegativeVisible(true).setNegativeText(
					getActivity().getString(R.string.cancel));
		} else {
			builder.setNegativeVisible(false);
		}
		// The click listener carries the action code and entry to DialogActionListener.
		return builder.setTitle(title).setMessage(message)
				.setContentClickListener(
						new DialogActionListener(this, action, info))
				.setPositiveText(okText).getDialog();
	}

	public void showProgressDialog(int type) {
		// Types other than 0 and 1 leave the message empty.
		String message = "";
		switch (type) {
		case 0:
			message = getActivity().getString(R.string.new_server_dlg_reserve);
			break;
		case 1:
			message = getActivity().getString(
					R.string.new_server_dlg_cancle_reserve);
			break;
		}
		// The first call creates and shows the dialog. Later calls update the text and title and
		// show it again only if it is hidden.
		if (reserveDialog == null) {
			reserveDialog = new LoadingDialog(getActivity());
			reserveDialog.setLoadingText(message);
			reserveDialog.setTitle(getActivity().getString(
					R.string.dlg_title_common));
			reserveDialog.display();
		} else {
			reserveDialog.setLoadingText(message);
			reserveDialog.setTitle(getActivity().getString(
					R.string.dlg_title_common));
			if (!reserveDialog.isShowing()) {
				reserveDialog.display();
			}
		}
	}

	public void dismissProgressDialog() {
		// The dialog is kept after dismissal so that showProgressDialog can reuse it.
		if (reserveDialog != null) {
			getActivity().dismissDialogSafe(reserveDialog);
		}
	}
}
