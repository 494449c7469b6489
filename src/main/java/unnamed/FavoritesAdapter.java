/*
 * Adapter for a grouped list of favorite apps, with each child row drawn as a DownloadOptionMenu
 * bound to a FavoritesInfo. The constructor subscribes the adapter to favorites, package,
 * delta-update, progress, download and install events, and unregisterListeners removes the same
 * six subscriptions. Event callbacks do one of three things: rebuild the groups from
 * getSortedFavorites, refresh the whole list, or post an UpdateItemTask for each visible row whose
 * favorite aid matches. selectedFavoriteId records the expanded row, so rebound rows expand only
 * when they match it, and onExpand collapses every other row. Row clicks dispatch on an index to
 * delete with confirmation, open details, or start, pause, resume, retry, install or cancel a
 * download.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FavoritesGroupInfo;
import com.priravan.market.model.FavoritesInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MyFavoritesActivity;
import com.azyx.R;

import java.util.List;

public class FavoritesAdapter extends AbstractAppListAdapter implements
		OnOpClickListener, OptionMenuListener, ExpandListener,
		ProgressListener, DeltaUpdateListener, FavoritesListener,
		PackageChangeListener, DownloadListener, InstallListener {

	/**
	 * Package-visible so that DeleteConfirmListener, RefreshFavoritesTask and UpdateItemTask can
	 * reach the activity and app manager directly.
	 */
	MarketActivity activity;
	AppManager appManager;
	/**
	 * Aid of the expanded row, or null when none is expanded; onExpand sets it, onCollapse clears
	 * it, and getChildView reads it when binding rows.
	 */
	private Long selectedFavoriteId;
	private ListView listView;

	public FavoritesAdapter(MarketActivity activity,
			List<? extends Object> items, ListView listView) {
		super(activity, items, listView);
		this.activity = activity;
		appManager = AppManager.getInstance(activity);
		this.listView = listView;
		this.registerListeners();
	}

	/**
	 * The adapter receives events only through these registrations; unregisterListeners removes
	 * the same set, so any source added here needs a matching removal there.
	 */
	public void registerListeners() {
		appManager.addFavoritesListener(0, this);
		this.getDownloadController().addDownloadListener(this);
		appManager.addPackageListener(this);
		appManager.addDeltaUpdateListener(this);
		appManager.addProgressListener(this);
		this.getDownloadController().addInstallListener(this);
	}

	public void unregisterListeners() {
		appManager.removeFavoritesListener(this);
		this.getDownloadController().removeDownloadListener(this);
		appManager.removePackageListener(this);
		appManager.removeDeltaUpdateListener(this);
		appManager.removeProgressListener(this);
		this.getDownloadController().removeInstallListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AbsListView list = this.getListView();

		// The click position counts header views, so the header count is subtracted to get an
		// adapter index; with one header, position 3 becomes location 2. Lists that are not
		// ListView are treated as having no headers.
		final int headerCount = list instanceof ListView ? ((ListView) list)
				.getHeaderViewsCount() : 0;
		final int location = position - headerCount;

		// Clicks on headers, footers or a null view are ignored.
		if (location >= 0 && location < this.getCount() && view != null) {
			Object tag = view.getTag();
			if (tag instanceof DownloadOptionMenu) {
				((DownloadOptionMenu) tag).setExpanded(true);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		AbsListView list = this.getListView();
		final int headerCount = list instanceof ListView ? ((ListView) list)
				.getHeaderViewsCount() : 0;
		final int location = position - headerCount;
		boolean selected = false;
		// A long click on a valid row whose view tag is not a DownloadOptionMenu returns false and
		// is not consumed. A null view at a valid location still returns true, and an out-of-range
		// location returns false.
		if (location >= 0 && location < this.getCount()) {
			if (view != null) {
				Object tag = view.getTag();
				if (!(tag instanceof DownloadOptionMenu)) {
					return selected;
				}
				((DownloadOptionMenu) tag).setExpanded(true);
			}
			selected = true;
		}
		return selected;
	}

	@Override
	protected SectionHeaderItem createSectionHeader() {
		SectionHeaderItem item = new SectionHeaderItem(this.getActivity(),
				new FavoritesGroupInfo());
		item.setCountVisible(true);
		return item;
	}

	@Override
	public boolean isSectionHeaderEnabled() {
		return false;
	}

	@Override
	protected boolean isChildSelectable(int group) {
		return true;
	}

	@Override
	protected int computeGroupHeight(List groupItems, int headerCount,
			int count) {
		return 0;
	}

	@Override
	protected CharSequence getSectionTitle(int group) {
		return ((FavoritesGroupInfo) this.getGroups().get(group)).getName();
	}

	/**
	 * The child count is read from the group's getLayoutId value, and is 0 while the groups are
	 * unset.
	 */
	@Override
	public int getChildCount(int group) {
		return this.getGroups() != null ? ((FavoritesGroupInfo) this.getGroups().get(group))
				.getLayoutId() : 0;
	}

	@Override
	public Object getChild(int section, int group, int child) {
		// Returns null while the groups are unset.
		return this.getGroups() != null ? ((FavoritesGroupInfo) this.getGroups().get(group))
				.getItem(child) : null;
	}

	@Override
	protected ItemHost getGroupView(int section, int group,
			ItemHost convertView) {
		// A recycled header is reused, but its name and count are always reset because it may
		// still show another group's values.
		SectionHeaderItem view;
		if (convertView instanceof SectionHeaderItem) {
			view = (SectionHeaderItem) convertView;
		} else {
			view = new SectionHeaderItem(this.getActivity(),
					this.getGroups().get(group));
		}
		view.setName(((FavoritesGroupInfo) this.getGroups().get(group)).getName());
		view.setCount(this.getChildCount(group));
		return view;
	}

	@Override
	protected ItemHost getChildView(int section, int group, int child,
			ItemHost convertView) {
		// Children that are not FavoritesInfo produce a null view.
		Object data = this.getChild(section, group, child);
		DownloadOptionMenu menu = null;
		if (data instanceof FavoritesInfo) {
			FavoritesInfo fav = (FavoritesInfo) data;

			// A recycled menu only needs rebinding. A new menu has its listeners attached once;
			// the casts pick the two setListener overloads for the two interfaces this adapter
			// implements.
			if (convertView instanceof DownloadOptionMenu) {
				menu = (DownloadOptionMenu) convertView;
				menu.bindFavorite(fav);
			} else {
				menu = new DownloadOptionMenu(this.getActivity(), this, fav);
				menu.setListener((OnOpClickListener) this);
				menu.setExpandListener(this);
				menu.setListener((OptionMenuListener) this);
			}
			// The section index stored here is what onOptionSelected and onOpClick later pass on
			// as the source position.
			menu.setIndex(section);
			// Only the row matching selectedFavoriteId is expanded and every other row is
			// collapsed, so a recycled view never keeps the expansion of the favorite it showed
			// before.
			if (this.selectedFavoriteId != null
					&& fav.getAid() == this.selectedFavoriteId) {
				menu.expand(false);
			} else {
				menu.collapse(false);
			}
			this.bindFavoriteItem(section, menu, fav);
		}
		return menu;
	}

	/**
	 * Has two layouts. When the adaptive state is "0", the row shows a not-adaptive warning, hides
	 * the details and view 1, and returns early, with the op button enabled only if the package is
	 * installed. Otherwise the row shows the version and size and enables the op button.
	 */
	private void bindFavoriteItem(int section, DownloadOptionMenu menu, FavoritesInfo fav) {
		menu.setViewVisible(1, true);
		menu.setIconKey(fav.getIconKey());
		menu.setTitle(fav.getAppName());
		long favSize = fav.getFileSize();
		if(fav.getAdaptiveState() != null && "0".equals(fav.getAdaptiveState())){
			String adapterInfo = this.activity
					.getThemeString(R.string.favorites_is_not_adaptive);
			menu.setBottomInfo(adapterInfo);
			menu.setBottomInfoColor(activity.getThemeColor(R.color.no_adaptive));
			menu.hideDetailsView();
			
			menu.setViewVisible(1, false);
			menu.resetProgress();
			if(appManager.isInstalled(fav.getPackageName())){
				menu.setOpEnabled(true);
			}else{
				menu.setOpEnabled(false);
			}
			return;
		}
		String version = this.getActivity().getThemeString(R.string.version)
				+ fav.getVersionName();
		CharSequence size;
		// A file size of -1 shows the "calculating size" text instead of a computed size.
		if (favSize == -1) {
			size = this.getActivity().getThemeString(R.string.calculating_size);
		} else {
			size = AppManager.getSizeText(this.activity, favSize, fav.getAid(),
					fav.getPackageName());
		}
		menu.resetProgress();
		menu.setBottomInfo(size);
		menu.setBottomInfoColor(activity.getThemeColor(R.color.item_content));
		menu.setCenterInfo(version);
		menu.setCenterRightColor(-1);
		menu.setBottomInfoVisible(true);
		menu.setOpEnabled(true);
	}

	/**
	 * Index 0 asks for confirmation and then deletes through DeleteConfirmListener. Index 1 opens
	 * the details screen. Any other index does nothing. Each handled case appends a navigation
	 * path entry before acting.
	 */
	@Override
	public void onOptionSelected(int index, DownloadOptionMenu item) {
		FavoritesInfo fav = (FavoritesInfo) item.getData();
		switch (index) {
		case 0:
			NavigationPath.appendPath(9437186);
			this.getActivity().showCommonConfirmDialog(null, R.string.favorites_del_msg,
					R.string.ok, new DeleteConfirmListener(this, fav,
							this.getActivity()), null, null);
			break;
		case 1:
			NavigationPath.appendPath(9437187);

			final Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
			intent.putExtra("EXTRA_DATA_TYPE", 2);
			
			// The details activity receives an AppInfo under EXTRA_DATA, so the favorite's fields
			// are copied into a new one and the app is marked as a favorite.
			AppInfo app = new AppInfo();
			app.setAid(fav.getAid());
			app.setPackageName(fav.getPackageName());
			app.setAppName(fav.getAppName());
			app.setIconUrl(fav.getIconUrl());
			app.setVersionName(fav.getVersionName());
			app.setVersionCode(fav.getVersionCode());
			app.setFileSize(fav.getFileSize());
			app.setInstallTime(fav.getInstallTime());
			app.setFavorites(true);
			app.setSrcPosition(item.getIndex());
			intent.putExtra("EXTRA_DATA", app);
			// A failure to start the details activity is logged instead of being propagated out of
			// the click handler.
			try {
				getActivity().startActivity(intent);
			} catch (Exception e) {
				Logger.logError(e);
			}

			break;
		}
	}

	/**
	 * Dispatches on the menu's selected index. Indexes 0 and 5 both start a download and differ
	 * only in the navigation path entry, 1 and 7 pause, 4 and 11 launch the app, 2 resumes, 6
	 * retries, 8 installs and 9 cancels. Any other index does nothing.
	 */
	@Override
	public void onOpClick(AppItemBase option) {
		if (option instanceof DownloadOptionMenu) {
			DownloadOptionMenu menu = (DownloadOptionMenu) option;
			FavoritesInfo fav = (FavoritesInfo) menu.getData();
			AppUpdateInfo update = appManager.getUpdateByPackage(fav
					.getPackageName());
			
			// The favorite's integrate URL is filled from a pending update for the same package
			// only when the favorite has none, so the actions below can use it.
			if(StringUtils.isEmpty(fav.getIntegrateUrl()) && null != update){
				fav.setIntegrateUrl(update.getIntegrateUrl());
			} 
			
			switch (menu.getSelectedIndex()) {
			case 0:
				NavigationPath.appendPath(9437185);

				fav.setSrcPosition(option.getIndex());
				this.getDownloadController().startDownload(this.getActivity(), fav);
				break;
			case 5:
				NavigationPath.appendPath(getResourceIdForType(menu.getSelectedIndex()));

				fav.setSrcPosition(option.getIndex());
				this.getDownloadController().startDownload(this.getActivity(), fav);
				break;

			case 1:
			case 7:
				this.getDownloadController().pauseDownload(fav.getAid());
				break;
			case 4:
			case 11:
				activity.startActivityForBackupLauncher(fav.getPackageName(),
						fav.getAid());
				break;
			case 2:
				this.getDownloadController().resumeDownload(fav.getAid(), false, false);
				break;
			case 6:
				this.getDownloadController().retryDownload(fav.getAid());
				break;
			case 8:
				NavigationPath.appendPath(getResourceIdForType(menu.getSelectedIndex()));

				fav.setSrcPosition(option.getIndex());
				this.getDownloadController().installDownload(activity, fav.getAid());
				break;
			case 9:
				this.getDownloadController().cancelDownload(fav.getAid());
				break;

			}
		}
	}

	@Override
	public void onFavoritesLoaded() {

	}

	/**
	 * Groups are rebuilt only when the change succeeded and isRefreshAD is false.
	 */
	@Override
	public void onFavoriteChangedWithFlags(boolean success,
			boolean isRefreshAD, FavoritesInfo fi) {

		if (!isRefreshAD && success) {
			setGroups(this.appManager.getSortedFavorites());
		}
	}

	@Override
	public void onFavoriteChanged(boolean success, FavoritesInfo fi) {

		// A failed change leaves the list untouched. After a successful change that leaves no
		// favorites, a MyFavoritesActivity host is asked through a posted task to reload its
		// content.
		if (success) {
			List<FavoritesInfo> items = appManager.getSortedFavorites();
			setGroups(items);

			if (items == null || items.size() == 0) {
				// 刷新界面
				if (this.activity instanceof MyFavoritesActivity) {
					Runnable refreshTask = new RefreshFavoritesTask(this);
					this.activity.post(refreshTask);
				}
			}
		}
	}

	/**
	 * A null status is passed on to UpdateItemTask.
	 */
	private void refreshFavorite(long aid) {
		refreshFavoriteState(aid, null);
	}

	/**
	 * 更新下载列表项显示的状态
	 * 
	 * @param aid
	 *            应用 id
	 * @param status
	 *            状态
	 */
	private void refreshFavoriteState(long aid, final Integer status) {
		// Scans the current row views and posts one UpdateItemTask through the activity for every
		// DownloadOptionMenu whose favorite has this aid. An IndexOutOfBoundsException during the
		// scan is logged and ends the scan.
		try {
			List<ItemHost> items = this.getItemViews();
			for (int i = 0; i < items.size(); i++) {
				ItemHost item = items.get(i);
				if (item instanceof DownloadOptionMenu) {
					final DownloadOptionMenu view = (DownloadOptionMenu) item;
					final FavoritesInfo fav = (FavoritesInfo) view.getData();

					if (aid == fav.getAid()) {
						UpdateItemTask task = new UpdateItemTask(this, view,
								status, fav, view);
						this.getActivity().post(task);
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.logError(e);
		}
	}

	@Override
	public void onDownloadCreated(DownloadInfo info) {
		this.refreshFavorite(info.getAid());
	}

	@Override
	public void onDownloadStateChanged(long[] aids, final int status) {
		Logger.debug("state updated, new state = " + status);
	
		// When root quick install is on and the status is 5, nothing is refreshed. Otherwise a
		// single aid refreshes just that row, and any other count, zero included, refreshes the
		// whole list.
		if(!AppSettings.getInstance(getContext()).isRootQuickInstall() || status != 5){
			if (aids.length == 1) {
				this.refreshFavorite(aids[0]);
			} else {
				onRefreshRequested(true);
			}
		}
	}

	@Override
	public void onDownloadProgressed(long aid, long currentBytes,
			long totalBytes) {
		Logger.debug("updated, currentBytes = " + currentBytes);
		// Progress updates refresh only the matching row, not the whole list.
		this.refreshFavorite(aid);
	}

	@Override
	public void onDownloadDeleted(long[] aids) {
		this.onRefreshRequested(true);
	}

	@Override
	public void onPackageAdded(PackageInfo pkginfo, boolean addReplace) {
		// Installed state decides whether a non-adaptive row's op button is enabled, so package
		// changes rebuild the groups.
		List<FavoritesInfo> items = appManager.getSortedFavorites();
		setGroups(items);
	}

	@Override
	public void onPackageRemoved(String pkgName, boolean removeReplace) {
		List<FavoritesInfo> items = appManager.getSortedFavorites();
		setGroups(items);
	}

	@Override
	public void onProgress(int progress, int totalSize, String hint,
			boolean isCancelable) {
		onRefreshRequested(true);
	}

	@Override
	public void onStatusChanged(int status) {

	}

	@Override
	public void onInstallStart(long favId) {
		this.refreshFavorite(favId);
	}

	@Override
	public void onInstallEnd(long favId, boolean success) {
		// A successful install does not refresh the row here; only a failure does.
		if (!success) {
			this.refreshFavorite(favId);
		}
	}

	@Override
	public void onInstallCancel(long favId) {
		this.refreshFavorite(favId);
	}

	@Override
	public void onDeltaUpdatableChange(boolean updatable) {
		onRefreshRequested(true);
	}

	/**
	 * The immediate flag is ignored, and the whole list is always refreshed.
	 */
	@Override
	public void onRefreshRequested(boolean immediate) {
		this.refreshList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);

		// Re-layout the visible rows whenever the list is not flinging
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Walks the visible children from last to first and asks each to lay itself out again.
			for (int i = this.listView.getChildCount() - 1; i >= 0; i--) {
				View v = this.listView.getChildAt(i);
				v.requestLayout();
			}
		}
	}

	@Override
	public void onExpand(BaseListItem item) {
		if (item instanceof DownloadOptionMenu) {
			// scrollToShow receives the previous selection, because the id is only updated on the
			// next lines. Every other menu row is then collapsed so that one row stays expanded.
			item.scrollToShow(this.selectedFavoriteId);
			FavoritesInfo fav = (FavoritesInfo) ((DownloadOptionMenu) item)
					.getData();
			this.selectedFavoriteId = fav.getAid();
			for (ItemHost child : (List<ItemHost>) getItemViews()) {
				if (child != item && child instanceof DownloadOptionMenu) {
					((DownloadOptionMenu) child).collapse(false);
				}
			}
		}
	}

	@Override
	public void onCollapse(BaseListItem item) {
		// The selection is cleared only when the collapsing row is the selected one. If the
		// collapses issued by onExpand reach this callback, they therefore leave the newly set id
		// in place.
		if (item instanceof DownloadOptionMenu && this.selectedFavoriteId != null) {
			FavoritesInfo fav = (FavoritesInfo) ((DownloadOptionMenu) item)
					.getData();
			if (fav.getAid() == this.selectedFavoriteId) {
				this.selectedFavoriteId = null;
			}
		}
	}
}
