/*
 * Shows a grid of recommended apps (RecommendInstallInfo) and tracks which of them are picked for
 * installing. rebuildSelection seeds the selection list and clicks toggle entries in it.
 * isSelected and getSelectedItems read the list, and notifySummary reports it to a SummaryListener
 * as a count plus a total download size. Between registerListeners and unregisterListeners,
 * download-state and app-manager progress events either refresh matching cells through posted
 * ItemUpdateTask2 runs or redraw the grid, and then resend the summary. All items are supplied at
 * construction, and nothing is paged in.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.RecommendInstallInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendGridAdapter extends ListGridAdapter implements
        ProgressListener, DownloadListener {
    /**
     * A value of 1 draws a single column of left cells and 2 a two-column grid of left and right
     * cells; other values leave cell backgrounds untouched.
     */
    private int layoutStyle;

    private MarketActivity activity;
    /**
     * The same list that is passed to the parent; getItem and getDataCount read it directly.
     */
    private List items;
    private AppManager appManager;
    /**
     * Holds RecommendInstallInfo objects, not ids, so clicks add and remove by list equality.
     */
    private List selectedItems;
    private SummaryListener listener;

    public RecommendGridAdapter(MarketActivity activity, List items,
            GridView view, int layoutStyle) {

        super(activity, items, view, true);
        this.activity = activity;
        this.items = items;
        this.layoutStyle = layoutStyle;
        appManager = AppManager.getInstance(activity);
        selectedItems = new ArrayList();
        rebuildSelection();
    }

    /**
     * An item is preselected when its package is not installed, or an older version is installed,
     * and its own isSelected() is false; items whose flag is true are left out of this list.
     */
    private void rebuildSelection() {
        // Locks the list while it is cleared and refilled; calculateTotalSize and isSelected read
        // it through copies.
        synchronized (selectedItems) {
            selectedItems.clear();
            for (int i = 0; i < items.size(); i++) {
                RecommendInstallInfo info = (RecommendInstallInfo) items
                        .get(i);

                if (!appManager.isInstalled(info.getPackageName())
                        || appManager.hasOlderVersion(info.getPackageName(),
                                info.getVersionCode())) {
                    if (!info.isSelected()) {
                        selectedItems.add(items.get(i));
                    }
                }
            }
        }
    }

    public void registerListeners() {
        DownloadManager2.getInstance(getActivity()).addDownloadListener(this);
        AppManager.getInstance(getActivity()).addProgressListener(this);
    }

    public void unregisterListeners() {
        DownloadManager2.getInstance(getActivity()).removeDownloadListener(this);
        AppManager.getInstance(getActivity()).removeProgressListener(this);
    }

    private long calculateTotalSize() {
        long totalSize = 0;
        // Iterates a snapshot, so changes to the selection during the sum do not disturb the loop.
        ArrayList uncompletedList = new ArrayList(selectedItems);
        for (int i = 0; i < uncompletedList.size(); i++) {
            RecommendInstallInfo item = (RecommendInstallInfo) uncompletedList
                    .get(i);

            DownloadInfo downloadInfo = DownloadManager2
                    .getInstance(activity).getDownloadById(item.getAid());
            // A paused download in state 5 adds nothing; otherwise the resolved update size is
            // used, falling back to the file size. Example: one paused state-5 item plus one item
            // with no update size and a file size of 1000 gives 1000.
            if (downloadInfo != null
                    && downloadInfo.getState() == 5
                    && downloadInfo.isPaused()) {
                totalSize += 0;
            } else {
                Long size = appManager.resolveUpdateSize(item.getAid(), false, false);
                if (size != null) {
                    totalSize += size;
                } else {
                    totalSize += item.getFileSize();
                }
            }
        }
        return totalSize;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    protected ItemHost getItemHost(int position, ItemHost recycled) {
        Object data = getItem(position);
        RecommendInstallItem holder = null;

        if (data instanceof RecommendInstallInfo) {
            RecommendInstallInfo info = (RecommendInstallInfo) data;
            if (recycled instanceof RecommendInstallItem) {
                holder = (RecommendInstallItem) recycled;
                holder.setData(info);
            } else {
                holder = new RecommendInstallItem(activity, this, info, layoutStyle);
            }

            // Visibility, index and views are reset on every bind, for reused cells as well as new
            // ones.
            holder.getIconView().setVisibility(View.VISIBLE);
            holder.getContentView().setVisibility(View.VISIBLE);
            holder.setIndex(position);
            holder.initViews();

            // Example for style 2: position 0 gets left-first, 1 right-first, 4 left and 5 right.
            if (layoutStyle == 1) {
                if (position == 0) {
                    holder.getBody().setBackgroundResource(R.drawable.bg_feature_list_left_first_item);
                } else {
                    holder.getBody().setBackgroundResource(R.drawable.bg_feature_list_left_item);
                }

            } else if (layoutStyle == 2) {
                if (position == 0 || position == 1) {
                    holder.getBody().setBackgroundResource(
                            position % 2 == 0 ? R.drawable.bg_feature_list_left_first_item
                                    : R.drawable.bg_feature_list_right_first_item);
                } else {
                    holder.getBody().setBackgroundResource(
                            position % 2 == 0 ? R.drawable.bg_feature_list_left_item
                                    : R.drawable.bg_feature_list_right_item);
                }

            }
            holder.getBody().invalidate();
        }
        return holder;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Object data = getItem(position);
        if (data instanceof RecommendInstallInfo) {
            RecommendInstallInfo info = (RecommendInstallInfo) data;

            // Apps already present at this version, or flagged selected on the info, ignore
            // clicks; any other click toggles the info in or out of the selection, redraws that
            // cell and resends the summary.
            if (appManager.hasVersion(info.getPackageName(),
                    info.getVersionCode(), true) || info.isSelected()) {

            } else {
                if (!selectedItems.contains(info)) {
                    selectedItems.add(info);
                } else {
                    selectedItems.remove(info);
                }
                refreshItemsById(info.getAid());

                notifySummary();
            }
        }
    }

    private void refreshItemsById(long aid) {
        // Every holder whose AppInfo aid matches gets its own ItemUpdateTask2, posted through the
        // grid view so that the redraw runs later.
        List list = hasFooter();
        for (int i = 0; i < list.size(); i++) {
            ItemHost host = (ItemHost) list.get(i);
            if (host instanceof RecommendInstallItem) {
                RecommendInstallItem itemHost = (RecommendInstallItem) host;
                AppInfo baseInfo = (AppInfo) itemHost.getData();
                if (aid == baseInfo.getAid()) {
                    getListView().post(new ItemUpdateTask2(this, itemHost));
                }
            }
        }
    }

    private void notifySummary() {
        // Without a listener nothing is computed, so the size sum runs only when someone listens.
        if (listener != null) {
            listener.onSummaryChanged(selectedItems.size(),
                    calculateTotalSize());
        }
    }

    public void setSummaryListener(SummaryListener listener) {
        // Null is ignored, so the listener cannot be cleared here; a new listener receives the
        // current summary at once.
        if (listener != null) {
            this.listener = listener;
            notifySummary();
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public boolean hasMore() {
        // The grid never asks for more data; hasMore, getStartOffset, getCustomView and loadData
        // return fixed values.
        return false;
    }

    @Override
    protected int getStartOffset(int currentCount, int visibleItems) {
        return 0;
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected int loadData(List items, List results, int startPosition,
            int requestSize) {
        return 0;
    }

    public boolean isSelected(long aid) {
        boolean isSelected = false;
        // Scans a copy and compares aids, so it answers true for any selected info with that aid,
        // even a different object.
        List list = new ArrayList(selectedItems);
        for (int i = 0; i < list.size(); i++) {
            RecommendInstallInfo info = (RecommendInstallInfo) list.get(i);
            if (info != null && info.getAid() == aid) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    public List getSelectedItems() {
        // Returns the live list, not a copy, so callers share the adapter's later changes.
        return selectedItems;
    }

    @Override
    public void onDownloadCreated(DownloadInfo download) {

    }

    @Override
    public void onDownloadStateChanged(long[] downloadIds, int state) {
        // Download ids are used as aids here. A single id refreshes matching items; several ids
        // refresh the whole grid, on the UI thread. The summary is recomputed either way.
        if (downloadIds.length == 1) {
            refreshItemsById(downloadIds[0]);
        } else {
            getActivity().refreshAdapterViewSafe(this);
        }
        notifySummary();
    }

    @Override
    public void onDownloadProgressed(long downloadId, long loadedBytes,
            long totalBytes) {
    }

    @Override
    public void onDownloadDeleted(long[] downloadIds) {
    }

    @Override
    public void onProgress(int max, int progress, String packageName,
            boolean isCompleted) {
        Logger.info("=====" + " getHolder onAppUpdateChecked updatableCount:"
                + max);
        // Every progress report rebuilds the preselection from install state, which replaces any
        // click-made selection, then redraws the grid and resends the summary.
        rebuildSelection();
        notifyDataSetChanged();
        notifySummary();
    }

    @Override
    public void onStatusChanged(int status) {
    }

}
