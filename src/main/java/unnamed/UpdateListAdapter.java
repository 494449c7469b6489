/*
 * Drives the grouped app-update list. Each section is a GroupInfo built by the activity's
 * buildSectionList from three lists: downloading, updatable and ignored apps. The code treats the
 * last section as the collapsible ignored group. refreshLists rebuilds the groups from AppManager
 * and DownloadManager2 when download state, deletion, update progress or status listeners fire,
 * while single-app download and install events only re-post state to matching rows. Row actions in
 * onResult and onOpClick move apps between the lists, rebuild sections, refresh the view and push
 * AppManager work onto HighPriorityTaskQueue.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.AppUpdateActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateListAdapter extends AbstractAppListAdapter implements OnOpClickListener,
        ExpandListener, UpdateItemActionListener, HeaderClickListener2,
        ProgressListener, DownloadListener, InstallListener {

    /**
     * 当前展开项的包名
     */
    private String selectedPackage;
    /**
     * Compared against the selected view in onItemSelected; selecting it redirects focus instead
     * of selecting a row.
     */
    private View headerView;
    /**
     * These three lists are stored by setLists and edited in place by the ignore and unignore
     * actions. sections is rebuilt from them after each edit.
     */
    private List downloadingList;
    private List updatableList;
    /**
     * Its size decides whether the last section gets an arrow, a click listener and the collapse
     * behaviour.
     */
    private List ignoredList;

    /**
     * 选中item的位置
     */
    private int selectedPosition = -1;
    /**
     * 最后一组（已忽略）是否收起
     */
    private boolean ignoredCollapsed = true;
    /**
     * Read directly by UpdateSectionsRunnable to reach showSaveTrafficView.
     */
    AppUpdateActivity activity;

    public UpdateListAdapter(AppUpdateActivity appUpdateActivity, List list,
            ListView listView) {
        super(appUpdateActivity, list, listView);
        activity = appUpdateActivity;
        // Paging is turned off; canLoadMore also returns false.
        setHasMore(false);
        // Only a PinnedHeaderListView reports header clicks, and they arrive at onHeaderClick.
        if (listView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) listView).setHeaderClickListener(this);
        }
    }

    /**
     * Adds this adapter as download, install and progress listener; unregisterListeners removes
     * exactly these three.
     */
    public void registerListeners() {
        getDownloadController().addDownloadListener(this);
        getDownloadController().addInstallListener(this);
        getAppManager().addProgressListener(this);
    }

    public void unregisterListeners() {
        getDownloadController().removeDownloadListener(this);
        getDownloadController().removeInstallListener(this);
        getAppManager().removeProgressListener(this);
    }

    /**
     * 启动所有可更新应用的下载
     */
    public void reloadUpdates() {
        // The candidate list holds updatable apps followed by downloading ones. Only the list is
        // new; its elements are the same objects held by the fields.
        List<AppUpdateInfo> downloadingList = new ArrayList<AppUpdateInfo>();
        downloadingList.addAll(this.updatableList);
        downloadingList.addAll(this.downloadingList);
        // 去掉没有下载记录或状态不是 5 的项
        for (int i = 0; i < downloadingList.size(); i++) {
            // Entries with no download record, or with a state other than 5, are removed in place,
            // and i-- re-checks the index the next entry slides into. Example: in [A, B, C] B
            // fails, the list becomes [A, C], and C is checked at index 1. Null entries are
            // skipped and stay in the list.
            AppUpdateInfo appUpdateInfo = downloadingList.get(i);
            if (appUpdateInfo == null) {
                continue;
            }
            DownloadInfo addDownloadInfo = DownloadManager2.getInstance(
                    getContext()).getDownloadById(appUpdateInfo.getAid());
            if (addDownloadInfo == null
                    || addDownloadInfo.getState() != 5) {
                downloadingList.remove(i);
                i--;
            }
        }
        boolean startDownload = false;
        // A batch download is requested only when at least one updatable app exists.
        if (this.updatableList != null && this.updatableList.size() > 0) {
            List<AppInfo> requestList = new ArrayList<AppInfo>();
            requestList.addAll(this.updatableList);
            // Each updatable app is tagged with the current navigation path before the batch
            // request. addAll copies references, so the objects in updatableList carry the tag
            // too.
            String currentRequestListId = NavigationPath.getPath();
            for (AppInfo appInfo : requestList) {
                appInfo.setAnalysisPath(currentRequestListId);
            }
            // AppManagerRefreshCallback reloads the installed apps when the batch reports an id.
            DownloadManager2.getInstance(getContext()).batchDownload(getContext(), requestList,
                    new AppManagerRefreshCallback(this), true);
            // The toast is posted only when a batch was requested and shouldBlockDownload returns
            // false.
            if (!DownloadManager2.getInstance(activity).shouldBlockDownload()) {
                startDownload = true;
            }
        }

        if (startDownload) {
            activity.post(new WifiOnlyToastRunnable(this));
        }
        // The filtered candidates are submitted whether or not a batch was started, even when the
        // list is empty.
        submitDownloads(downloadingList);
    }

    /**
     * While the application is active, each candidate's stored download record is looked up by
     * package and version. Its file path is set to the current navigation path and the record is
     * written back through DownloadDao2.
     */
    private void submitDownloads(final List downloadingList) {
        if (MarketApplication.getInstance().isActive()) {
            for (int i = 0; i < downloadingList.size(); i++) {
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) downloadingList
                        .get(i);
                DownloadInfo addDownloadInfo = DownloadManager2.getInstance(activity)
                        .getDownloadByPackageAndVersion(
                                appUpdateInfo.getPackageName(),
                                appUpdateInfo.getVersionCode());
                if (addDownloadInfo != null) {
                    String currentRequestListId = NavigationPath.getPath();
                    addDownloadInfo.setFilePath(currentRequestListId);
                    DownloadDao2.getInstance(activity).updateAnalysis(addDownloadInfo);
                }
            }
        }
        // The signature check is queued even when the application is inactive; only the record
        // update above is gated.
        HighPriorityTaskQueue.execute(new SubmitDownloadsRunnable(this, downloadingList));
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    protected boolean isChildSelectable(int position) {
        return true;
    }

    /**
     * Fills a row from its AppUpdateInfo. The row is expanded only if its package matches
     * selectedPackage, so the one expanded row stays expanded after views are recycled.
     */
    private void bindUpdateItem(int section, UpdateItemView itemView, AppUpdateInfo data) {
        if (selectedPackage != null && selectedPackage.equals(data.getPackageName())) {
            itemView.expand(false);
        } else {
            itemView.collapse(false);
        }
        itemView.setTitle(data.getAppName());
        // 版本号更新
        StringBuilder sb = new StringBuilder();
        // The center text compares the installed and new versions. Example: installed 1.2 and new
        // 1.3 give 1.2 - 1.3, and startIndex is 3 + 3 = 6 (the length of 1.2 plus the separator),
        // so only 1.3 takes the theme color. Equal version names append the version code, as in
        // 1.2 - 1.2_45, where 1.2_45 is colored.
        if (!StringUtils.isEmpty(data.getPackageName())) {
            InstalledAppInfo installedApp = AppManager.getInstance(getContext())
                    .getInstalledAppInfo(data.getPackageName());
            if (installedApp != null && !StringUtils.isEmpty(installedApp.getVersionName())) {
                sb.append(installedApp.getVersionName()).append(" - ").append(data.getVersionName());
                if (installedApp.getVersionName().equals(data.getVersionName())) {
                    sb.append("_").append(data.getVersionCode());
                }
                String versionName = sb.toString();
                int startIndex = installedApp.getVersionName().length()
                        + 3;
                int end = versionName.length();
                itemView.setCenterInfo(StringUtils.applyColorSpan(
                        versionName, getContext().getThemeColor(R.color.update_oldversion_newversion),
                        startIndex, end));
                itemView.setCenterInfoColor(-1);
            } else {
                itemView.setCenterInfo("");
                itemView.setCenterInfoColor(-1);
            }
        }
        // Listeners are set on every bind, so reused views point back to this adapter.
        itemView.setListener(this);
        itemView.setExpandListener(this);
        itemView.setActionListener(this);

        // An empty description is replaced by the default string in the data object itself, so
        // later binds find it already filled.
        if (StringUtils.isEmpty(data.getUpdateDes())) {
            String defVersionDesc = activity
                    .getString(R.string.update_description_none);
            data.setUpdateDes(defVersionDesc);
        }
        itemView.setDescription(data.getUpdateDes());
        itemView.setUpdateTime(data.getAppUpdateTime());

        DownloadInfo downloadInfo = DownloadManager2.getInstance(activity)
                .getDownloadById(
                        data.getAid());
        // Only incremental downloads in state 5 use the update count text. Every other row
        // uses the delta size text.
        itemView.setBottomInfo(downloadInfo != null
                && downloadInfo.getState() == 5
                && downloadInfo.isResumeSupported()
                ? AppManager.getUpdateCountText(activity,
                        data.getFileSize(),
                        data.getAid(), data.getPackageName())
                : AppManager.getDeltaSizeText(true, activity,
                        data.getFileSize(),
                        data.getAid(), data.getPackageName(), true));
    }

    /**
     * A click expands the row only when the clicked view's tag is an UpdateItemView.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view != null) {
            Object tag = view.getTag();

            if (tag instanceof UpdateItemView) {
                ((UpdateItemView) tag).setExpanded(true);
            }
        }
    }

    /**
     * Returns false only when a non-null view has no UpdateItemView tag, which leaves the long
     * click unhandled; a null view still returns true.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view,
            int position, long idLong) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof UpdateItemView) {
                ((UpdateItemView) tag).setExpanded(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Tracks keyboard or trackball selection. When the same position is selected again, super runs
     * before the header check as well. isScrollDown compares with the previous selectedPosition,
     * which is -1 when nothing is selected.
     */
    @Override
    public void onItemSelected(final AdapterView parent, final View view,
            final int position, final long id) {

        if (position == selectedPosition) {
            super.onItemSelected(parent, view, selectedPosition, id);
        }
        boolean isScrollDown = (position > selectedPosition);
        selectedPosition = position;
        final ListView listView = getListView();

        if (listView instanceof PinnedHeaderListView) {
            PinnedHeaderListView pinnedListView = (PinnedHeaderListView) listView;
            // Moving down onto the header view jumps to the first row past the list's header
            // views. Moving up hands focus to the view above and clears the selection. In both
            // cases super is skipped.
            if (view == headerView) {
                if (isScrollDown) {
                    selectedPosition = pinnedListView.getHeaderViewsCount();
                    getListView().setSelection(selectedPosition);
                } else {
                    View nextView = getListView().focusSearch(View.FOCUS_UP);
                    selectedPosition = -1;
                    if (nextView != null) {
                        nextView.requestFocus();
                    }
                }
                return;
            }
        }
        super.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // -1 marks no selection, so the next selection counts as moving down.
        selectedPosition = -1;
        super.onNothingSelected(parent);
    }

    /**
     * Handles an action index from an expanded row. 0 launches the app and 1 ignores it. 2 and 3
     * ask before cancelling or deleting its download. 4 opens details and 5 uninstalls. Other
     * indexes do nothing.
     */
    @Override
    public void onResult(int index, UpdateItemView itemView) {
        AppUpdateInfo appInfo = (AppUpdateInfo) itemView.getData();
        switch (index) {
            case 0:

                getContext().startActivityForBackupLauncher(
                        appInfo.getPackageName(), appInfo.getAid());
                break;
            case 1:

                itemView.collapse(false);
                AppUpdateInfo data = (AppUpdateInfo) itemView.getData();

                // 更新列表 去除忽略操作的app
                updatableList.remove(data);
                downloadingList.remove(data);
                // Removing before adding keeps the app in ignoredList only once, at the end, even
                // if it was already there.
                ignoredList.remove(data);
                ignoredList.add(data);
                data.setIgnored(true);

                // getChildCount and getChild read sections, so it has to be rebuilt from the
                // edited lists before the refresh.
                sections = activity.buildSectionList(downloadingList, updatableList,
                        ignoredList);
                getContext().refreshAdapterViewSafe(this);
                // 提示忽略成功
                activity.showToastSafe(
                        activity.getThemeString(R.string.toast_ignore_success),
                        Toast.LENGTH_SHORT);
                // The AppManager call runs on the task queue after the view already shows the
                // change.
                HighPriorityTaskQueue.execute(new MarkIgnoredRunnable(this, data));
                break;
            case 2:

                // Nothing happens until the dialog's OK button is pressed, when
                // CancelDownloadClickListener cancels by aid; the cancel button has no listener.
                getContext().showCommonConfirmDialog(
                        null,
                        R.string.dlg_msg_cancel_download,
                        R.string.ok,
                        new CancelDownloadClickListener(this, itemView),
                        R.string.cancel,
                        null);

                break;
            // Same dialog flow as action 2, but DeleteDownloadClickListener also collapses the
            // row.
            case 3:
                getContext().showCommonConfirmDialog(
                        null,
                        R.string.dlg_msg_delete_download,
                        R.string.ok,
                        new DeleteDownloadClickListener(this, itemView),
                        R.string.cancel, null);
                break;
            case 4:
                AppUpdateInfo updateInfo = (AppUpdateInfo) itemView.getData();
                // Ignored and non-ignored apps append different navigation path codes.
                if (updateInfo.isIgnored()) {
                    NavigationPath.appendPath(7602182);
                } else {
                    NavigationPath.appendPath(7602179);
                }

                Intent intent = new Intent(getContext(),
                        AppDetailsActivity.class);

                // Details receive a converted AppInfo whose srcPosition is the row index, which
                // getChildView sets to the section number.
                AppInfo detailAppInfo = toAppInfo((AppUpdateInfo) itemView
                        .getData());
                detailAppInfo.setSrcPosition(itemView.getIndex());
                intent.putExtra("EXTRA_DATA", detailAppInfo);
                intent.putExtra("EXTRA_DATA_TYPE", 2);
                getContext().startActivity(intent);
                break;
            case 5:
                getDownloadController().uninstallApp(getContext(), appInfo.getPackageName());
                break;
        }
    }

    /**
     * Builds a new AppInfo from eleven fields of the update record. Other AppUpdateInfo fields,
     * such as the update description and the ignored flag, are not carried over.
     */
    public AppInfo toAppInfo(AppUpdateInfo appUpdateInfo) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAid(appUpdateInfo.getAid());
        appInfo.setAppName(appUpdateInfo.getAppName());
        appInfo.setPackageName(appUpdateInfo.getPackageName());
        appInfo.setIconUrl(appUpdateInfo.getIconUrl());
        appInfo.setFileSize(appUpdateInfo.getFileSize());
        appInfo.setAppStars(appUpdateInfo.getAppStars());
        appInfo.setDownloadNumber(appUpdateInfo.getDownloadNumber());
        appInfo.setVersionCode(appUpdateInfo.getVersionCode());
        appInfo.setSignature(appUpdateInfo.getSignature());
        appInfo.setAnalysisPath(appUpdateInfo.getAnalysisPath());
        appInfo.setSourceType(appUpdateInfo.getSourceType());
        return appInfo;
    }

    /**
     * Handles the row's main button according to its item state. States 0 and 5 both call
     * downloadApp with srcPosition set, and 5 also appends a navigation path. 1 and 7 retry. 8 and
     * 13 download by id, 8 with a path. 6 finishes, 10 deletes the file and 12 unignores. Other
     * views and other states do nothing.
     */
    @Override
    public void onOpClick(AppItemBase itemView) {
        if (itemView instanceof UpdateItemView) {
            UpdateItemView updateItemView = (UpdateItemView) itemView;
            AppUpdateInfo data = (AppUpdateInfo) updateItemView.getData();
            long idLong = data.getAid();
            int opState = updateItemView.getItemState();
            switch (opState) {
                case 0:
                    data.setSrcPosition(itemView.getIndex());
                    getDownloadController()
                            .downloadApp(getContext(), data);
                    break;
                case 1:
                    getDownloadController().retryById(idLong);
                    break;
                case 2:
                    // While the application is active, the stored record is tagged with a new
                    // navigation path. The download update call after this runs in either case.
                    if (MarketApplication.getInstance().isActive()) {
                        DownloadInfo downloadInfo = DownloadManager2
                                .getInstance(activity)
                                .getDownloadByPackageAndVersion(
                                        data.getPackageName(),
                                        data.getVersionCode());
                        if (downloadInfo != null) {
                            NavigationPath
                                    .appendPath(7602184);
                            String currentRequestListId = NavigationPath
                                    .getPath();
                            downloadInfo.setFilePath(currentRequestListId);
                            DownloadDao2.getInstance(activity).updateAnalysis(downloadInfo);
                        }
                    }
                    getDownloadController().updateDownloadAndNotify(idLong,
                            false, false);
                    break;
                case 6:
                    getDownloadController().finishById(idLong);
                    break;
                case 7:
                    getDownloadController().retryById(idLong);
                    break;
                case 8:
                    NavigationPath.appendPath(7602178);
                    getDownloadController().downloadById(getContext(),
                            idLong);
                    break;
                case 5:
                    NavigationPath.appendPath(7602177);
                    data.setSrcPosition(itemView.getIndex());
                    getDownloadController()
                            .downloadApp(getContext(), data);
                    break;
                case 10:
                    getDownloadController().deleteDownloadFile(idLong);
                    break;
                case 12:
                    // Unignore mirrors the ignore action. The app goes to the end of updatableList
                    // only once and leaves ignoredList, and sections is rebuilt before the
                    // refresh.
                    itemView.collapse(false);
                    updatableList.remove(data);
                    updatableList.add(data);
                    data.setIgnored(false);
                    ignoredList.remove(data);
                    // Once the ignored group is empty it is reset to collapsed, so the next
                    // ignored app starts hidden.
                    if (ignoredList.size() == 0) {
                        this.ignoredCollapsed = true;
                    }

                    sections = activity.buildSectionList(downloadingList, updatableList,
                            ignoredList);
                    getContext().refreshAdapterViewSafe(this);
                    HighPriorityTaskQueue.execute(new UnignoreRunnable(this, data));
                    break;
                case 13:
                    getDownloadController().downloadById(getContext(),
                            idLong);
                    break;
            }
        }
    }

    /**
     * Records the expanded package and scrolls its row into view. It then collapses every other
     * UpdateItemView currently built, so among built rows only this one stays expanded.
     */
    @Override
    public void onExpand(BaseListItem itemView) {
        if (itemView instanceof UpdateItemView) {
            selectedPackage = ((AppUpdateInfo) ((UpdateItemView) itemView)
                    .getData()).getPackageName();
            itemView.scrollToShow(selectedPackage);
            List<ItemHost> items = getItemViews();
            for (ItemHost item : items) {
                if (item == itemView) {
                    continue;
                }
                if (item instanceof UpdateItemView) {
                    ((UpdateItemView) item).collapse(false);
                }
            }
        }
    }

    /**
     * Clears selectedPackage only when the collapsing row holds that package; collapsing any other
     * row leaves the selection as it is.
     */
    @Override
    public void onCollapse(BaseListItem itemView) {
        if (itemView instanceof UpdateItemView
                && selectedPackage != null
                && ((AppUpdateInfo) ((UpdateItemView) itemView).getData())
                .getPackageName().equals(selectedPackage)) {
            selectedPackage = null;
        }
    }

    /**
     * Replaces null lists with empty ones so the later size, add and remove calls always have a
     * list.
     */
    private void ensureLists() {
        if (downloadingList == null) {
            downloadingList = new ArrayList();
        }
        if (updatableList == null) {
            updatableList = new ArrayList();
        }
        if (ignoredList == null) {
            ignoredList = new ArrayList();
        }
    }

    /**
     * Rebuilds the groups from AppManager's visible update list and update list. The three lists
     * here are locals: the fields are not reassigned, and only setGroups and the posted
     * UpdateSectionsRunnable get the new lists.
     */
    @Override
    public void refreshLists() {
        List downloadingList = new ArrayList();
        List updatableList = getAppManager().getVisibleUpdateList(true);
        List ignoredList = getAppManager().getUpdates();

        if (updatableList != null) {
            // notifyCreated is called for each updatable app that has a download record. A
            // resumable state-5 download is cancelled, and the battery receiver registered, when
            // notifyCreated returns false. It is moved into downloadingList when it returns true.
            // After a removal, i-- stops the next app from being skipped.
            for (int i = 0; i < updatableList.size(); i++) {
                AppUpdateInfo info = (AppUpdateInfo) updatableList.get(i);
                DownloadInfo addDownloadInfo = DownloadManager2
                        .getInstance(getContext()).getDownloadById(
                                info.getAid());
                boolean notifyCreated = false;
                if (addDownloadInfo != null) {
                    notifyCreated = DownloadManager2
                            .getInstance(getContext()).notifyCreated(
                                    addDownloadInfo,
                                    addDownloadInfo.isPaused());
                }
                if (addDownloadInfo != null
                        && addDownloadInfo.getState() == 5
                        && addDownloadInfo.isResumeSupported() && (!notifyCreated)) {
                    DownloadManager2.getInstance(getContext()).cancelById(
                            addDownloadInfo.getAid());
                    AppManager.getInstance(context).registerBatteryReceiver();
                }
                if (addDownloadInfo != null
                        && addDownloadInfo.getState() == 5
                        && addDownloadInfo.isResumeSupported() && notifyCreated) {
                    downloadingList.add(info);
                    // This removes from the list AppManager returned, not from a copy made here.
                    updatableList.remove(i);
                    i--;

                }
            }
        }
        // The groups are set right away, while the activity's traffic view is updated later
        // through post.
        List<GroupInfo> sections = activity.buildSectionList(downloadingList,
                updatableList, ignoredList);
        setGroups(sections);
        activity.post(new UpdateSectionsRunnable(this, downloadingList, updatableList, ignoredList));
    }

    /**
     * Stores the three lists as given, with no copy, and puts empty lists in place of nulls; the
     * ignore and unignore actions edit these same objects.
     */
    public void setLists(List downloadingList, List updatableList,
            List ignoredList) {
        this.downloadingList = downloadingList;
        this.updatableList = updatableList;
        this.ignoredList = ignoredList;
        ensureLists();
    }

    protected void refreshItemsForApp(long packageId) {
        updateItemsForApp(packageId, null);
    }

    /**
     * Posts updateState to every built row whose aid equals packageId, so several rows with that
     * aid all receive it.
     */
    protected void updateItemsForApp(long packageId, Integer newState) {
        // An IndexOutOfBoundsException during the scan is logged and ends the scan without
        // reaching the caller.
        try {
            List<ItemHost> items = getItemViews();
            for (int i = 0; i < items.size(); i++) {
                ItemHost itemHost = items.get(i);
                if (itemHost instanceof UpdateItemView) {
                    final UpdateItemView itemView = (UpdateItemView) itemHost;
                    long id = ((AppUpdateInfo) itemView.getData()).getAid();
                    if (packageId == id) {
                        getContext().post(new SectionItemRunnable(this, itemView, newState));
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.e(e);
        }
    }

    /**
     * Single-app events like this one only refresh the matching rows. State changes, deletions,
     * progress and status changes rebuild all groups through refreshLists.
     */
    @Override
    public void onDownloadCreated(DownloadInfo downloadInfo) {
        Logger.d("== onDownloadCreated onDownloadCreated");
        refreshItemsForApp(downloadInfo.getAid());
    }

    @Override
    public void onDownloadStateChanged(long[] packageIds, int state) {
        refreshLists();
    }

    @Override
    public void onDownloadProgressed(long downloadId, long fileSize,
            long transferred) {
        Logger.d("== onDownloadProgressed onDownloadProgressed");
        refreshItemsForApp(downloadId);
    }

    @Override
    public void onDownloadDeleted(long[] packageIds) {
        refreshLists();
    }

    @Override
    public void onInstallStart(long appId) {
        Logger.d("== onInstallStart onInstallStart appId:" + appId);
        refreshItemsForApp(appId);
    }

    @Override
    public void onInstallEnd(long appId, boolean install) {
        Logger.d("== onInstallEnd onInstallEnd appId:" + appId + " installed:"
                + install);
        // A successful install triggers no refresh here; only a failed one re-posts the row state.
        if (!install) {
            refreshItemsForApp(appId);
        }
    }

    @Override
    public void onInstallCancel(long appId) {
        Logger.d("== onInstallCancel onInstallCancel appId:" + appId);
        refreshItemsForApp(appId);
    }

    @Override
    public void onProgress(int completed, int total, String currentAppName,
            boolean checkingUpdate) {
        refreshLists();
    }

    @Override
    public void onStatusChanged(int status) {
        refreshLists();
    }

    /**
     * Headers made here hide the divider and show the arrow. getGroupView later hides the arrow on
     * every group except a non-empty last one.
     */
    @Override
    public SectionHeaderItem createSectionHeader() {
        SectionHeaderItem header = new SectionHeaderItem(getContext(), null);
        header.setDividerVisible(false);
        header.setArrowVisible(true);
        return header;
    }

    @Override
    protected int computeGroupHeight(List list, int section, int mode) {
        // The groups come from setGroups; this list does not page.
        return 0;
    }

    /**
     * An out-of-range section gives an empty title, and a section that isn't a GroupInfo gives
     * null.
     */
    @Override
    protected CharSequence getSectionTitle(int section) {
        CharSequence title = "";
        if (section >= 0 && section < getSections().length) {
            Object sectionData = getSections()[section];
            if (!(sectionData instanceof GroupInfo)) {
                title = null;
            } else {
                GroupInfo groupInfo = (GroupInfo) sectionData;
                title = groupInfo.getName();
            }
        }
        return title;
    }

    /**
     * Returns 0 for an out-of-range section, a null group or null items. The last section also
     * reports 0 while ignoredCollapsed is true and ignoredList has entries. Example: with three
     * groups, section 2 shows no rows until it is toggled.
     */
    @Override
    public int getChildCount(int section) {

        if (this.sections == null || section < 0
                || section >= sections.size()) {
            return 0;
        }
        List<GroupInfo> sectionList = this.sections;
        if (sectionList.get(section) == null
                || sectionList.get(section).getItems() == null) {
            return 0;
        }
        if (ignoredCollapsed && section == sections.size() - 1) {
            if (ignoredList.size() > 0) {
                return 0;
            }
        }
        return (sectionList.get(section)).getItems().size();
    }

    /**
     * groupPosition, not section, picks the group. Any out-of-range index gives null, which
     * getChildView turns into a null view.
     */
    @Override
    public Object getChild(int section, int groupPosition, int childPosition) {
        Object child = null;
        if (sections != null && groupPosition >= 0
                && groupPosition < sections.size()) {
            List sectionList = ((GroupInfo) sections.get(groupPosition)).getItems();
            if (sectionList != null && childPosition >= 0
                    && childPosition < sectionList.size()) {
                child = sectionList.get(childPosition);
            }
        }
        return child;
    }

    /**
     * Only the last section shows an arrow, and only while ignoredList is non-empty. The same test
     * guards getSectionClickListener, getGroupView and onHeaderClick, so these must change
     * together.
     */
    @Override
    protected boolean isArrowVisible(int section) {
        boolean isArrowVisible = false;
        if (section == sections.size() - 1) {
            if (ignoredList.size() > 0) {
                isArrowVisible = true;
            }
        }
        Logger.d("== getArrowVisible getArrowVisible section:" + section + " result:" + isArrowVisible);
        return isArrowVisible;
    }

    @Override
    protected int getArrowResource(int section) {
        // arrow_up means collapsed and arrow_down means expanded, matching getGroupView.
        return ignoredCollapsed ? R.drawable.arrow_up : R.drawable.arrow_down;
    }

    /**
     * Returns a new HeaderClickListener on each call for that section; every other section gets
     * null.
     */
    @Override
    protected SectionClickListener getSectionClickListener(int section) {
        if (section == sections.size() - 1) {
            if (ignoredList.size() > 0) {
                return new HeaderClickListener(this);
            }
        }
        return null;
    }

    /**
     * Reuses a SectionHeaderItem or makes a new one. The title, arrow and listener are reset on
     * every call, so a recycled header never keeps another group's toggle.
     */
    @Override
    protected ItemHost getGroupView(int position, int section,
            ItemHost header) {
        Logger.d("===== getSectionHeader: position = " + position + " section="
                + section);
        SectionHeaderItem item = null;
        if (header instanceof SectionHeaderItem) {
            item = (SectionHeaderItem) header;
        } else {
            item = new SectionHeaderItem(getContext(), null);
        }
        item.setName(getSectionTitle(section));
        if (section == sections.size() - 1) {
            if (ignoredList.size() > 0) {
                item.setClickListener(new SectionToggleListener(this));
                item.setArrowVisible(true);
                if (!ignoredCollapsed) {
                    item.setArrowResource(R.drawable.arrow_down);
                } else {
                    item.setArrowResource(R.drawable.arrow_up);
                }
            } else {
                item.setArrowVisible(false);
                item.setClickListener((SectionClickListener) null);
            }
        } else {
            item.setArrowVisible(false);
            item.setClickListener((SectionClickListener) null);
        }
        return item;
    }

    /**
     * A pinned-header click toggles only when the header maps to the last section and ignored apps
     * exist.
     */
    @Override
    public void onHeaderClick(View header, int position) {
        if (header != null && header.getTag() instanceof SectionHeaderItem
                && getSectionForPosition(position) == sections.size() - 1
                && ignoredList.size() > 0) {
            toggleExpanded();
        }
    }

    /**
     * Flips the ignored group and refreshes the view. It then restores the last visible position,
     * read before the refresh, so the list keeps its place.
     */
    final void toggleExpanded() {
        ignoredCollapsed = !ignoredCollapsed;
        int position = getListView().getLastVisiblePosition();
        getContext().refreshAdapterViewSafe(this);
        getListView().setSelection(position);
    }

    /**
     * Returns null for any child that isn't an AppUpdateInfo. A reused UpdateItemView is rebound
     * with bindData. A new one gets this adapter at construction and as listener here.
     */
    @Override
    protected ItemHost getChildView(int section, int groupPosition,
            int childPosition, ItemHost lastItem) {
        Object child = getChild(section, groupPosition, childPosition);
        if (!(child instanceof AppUpdateInfo)) {
            return null;
        }

        AppUpdateInfo data = (AppUpdateInfo) child;
        UpdateItemView itemView = null;
        if (lastItem instanceof UpdateItemView) {
            itemView = (UpdateItemView) lastItem;
            itemView.bindData(data);
        } else {
            itemView = new UpdateItemView(getContext(), this, data);
            itemView.setListener(this);
        }
        // The index is the section number; onOpClick and the details action copy it into
        // srcPosition.
        itemView.setIndex(section);

        // recycleRecommend runs whenever the view's packageName differs from AppManager's theme
        // name.
        if (!AppManager.getInstance(getContext()).getThemeName()
                .equals(itemView.packageName)) {
            itemView.recycleRecommend();
        }
        bindUpdateItem(section, itemView, data);

        return itemView;
    }

}
