/*
 * Feeds a ListView with SequencedLabel entries paged in by SubjectListRequest, and draws each
 * entry as one of three banner kinds chosen by the label's sequence. While resumed it listens to
 * the download manager for download and install events, and answers them by posting banner
 * refreshes or redrawing the whole list. onPause drops the listeners and marks the adapter dirty,
 * so onResume redraws once before listening again. A reload sets a one-shot flag that makes the
 * next page request carry an extra path segment. Clicks extend the navigation path and hand the
 * label to LaunchRouter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.LaunchCommonInfo;

import java.util.List;

public class FeedListAdapter extends BaseListAdapter implements
        DownloadListener, InstallListener {
    /**
     * Set by reload and cleared by the next fetchItems, so only the first request after a reload
     * carries the extra path segment.
     */
    private boolean pendingRefresh = false;
    /**
     * True from onPause until the next onResume; events are not received while paused, so the list
     * is redrawn once on resume.
     */
    private boolean dirty = false;
    private String feature;
    private String showId;

    public FeedListAdapter(MarketActivity activity, List items,
            ListView view, String feature, String showId) {
        super(activity, items, view);
        this.feature = feature;
        this.showId = showId;
    }

    public void onResume() {
        if (dirty) {
            getActivity().refreshAdapterViewSafe(this);
            dirty = false;
        }
        getDownloadManager().addListener((DownloadListener) this);
        getDownloadManager().addListener((InstallListener) this);
    }

    public void onPause() {
        getDownloadManager().removeListener((DownloadListener) this);
        getDownloadManager().removeListener((InstallListener) this);
        dirty = true;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Object data = getItem(position);
        if (data instanceof SequencedLabel) {
            NavigationPath.appendPath(29360129);
            SequencedLabel info = (SequencedLabel) data;
            long uniqueId = info.getId();
            LaunchCommonInfo launchInfo = new LaunchCommonInfo(
                    1376256, uniqueId,
                    info.getTitle());
            LaunchRouter.getInstance().dispatchLaunch(launchInfo, position, getActivity(),
                    1, info.getPackageName());
        }
    }

    @Override
    protected int fetchItems(List items, List results, int startPosition,
            int requestSize) {
        SubjectListRequest request = new SubjectListRequest(getContext());
        request.setRequestArgs(startPosition, requestSize, showId);
        if (pendingRefresh) {
            request.setPath(feature + ",29360130");
            pendingRefresh = false;
        } else {
            request.setPath(feature);
        }
        request.setResponseArgs(items);
        int requestId = request.execute();
        return requestId;
    }

    @Override
    public int getExtraViewTypeCount() {
        // Three extra types cover the banner kinds that getCustomViewType maps to 4, 5 and 6.
        return super.getExtraViewTypeCount() + 3;
    }

    @Override
    public int getCustomViewType(int position) {
        int originalViewType = super.getCustomViewType(position);
        // Positions past the item list keep the parent's type, as do sequences other than 1 to 3;
        // for example, a label with sequence 2 gets type 5.
        if (getItems() != null && position < getItems().size()) {
            SequencedLabel label = (SequencedLabel) getItems().get(position);
            switch (label.getSequence()) {
                case 1:
                    originalViewType = 4;
                    break;

                case 2:
                    originalViewType = 5;
                    break;

                case 3:
                    originalViewType = 6;
                    break;

            }
        }
        return originalViewType;
    }

    @Override
    protected ItemHost createHolder(int position, ItemHost recycled) {
        Object data = getItem(position);
        ItemHost holder = null;
        // Sequence 1 gives a FeedHeaderHolder, 2 a FeedCardHolder and 3 a SubjectBannerType3;
        // recycled hosts of the checked class are rebound instead of rebuilt, and other data or
        // sequences yield null.
        if (data instanceof SequencedLabel) {
            SequencedLabel label = (SequencedLabel) data;
            if (label.getSequence() == 1) {
                FeaturedBannerView banner = null;
                if (recycled instanceof FeaturedBannerView) {
                    banner = (FeaturedBannerView) recycled;
                    banner.bindData(label);
                } else {
                    banner = new FeedHeaderHolder(this, getActivity(),
                            getListView(), label);
                }
                // Refresh and time are applied to both new and reused banners, so the row shows
                // this label's state.
                banner.refresh();
                banner.setTime(label.getLabel());
                holder = banner;
            } else if (label.getSequence() == 2) {
                SubjectBanner card = null;
                if (recycled instanceof SubjectBanner) {
                    card = (SubjectBanner) recycled;
                    card.setData(label);
                } else {
                    card = new FeedCardHolder(this, getActivity(),
                            getListView(), label);
                }
                card.bindData();
                card.setTime(label.getLabel());
                holder = card;
            } else if (label.getSequence() == 3) {
                SubjectBannerType3 card = null;
                if (recycled instanceof SubjectBanner) {
                    card = (SubjectBannerType3) recycled;
                    card.setData(label);
                } else {
                    card = new SubjectBannerType3(getActivity(), getListView(),
                            label);
                }
                card.bindData();
                holder = card;
            }
        }
        return holder;
    }

    @Override
    protected void reload() {
        // Set before delegating, so the flag is already in place for any fetchItems call that the
        // reload leads to.
        pendingRefresh = true;
        super.reload();
    }

    @Override
    public void onDownloadCreated(DownloadInfo info) {
        refreshItemsById(info.getBytesDownloaded());
    }

    @Override
    public void onDownloadStateChanged(long[] downloadIds, int downloadState) {
        // With root quick install enabled, state 5 events are ignored entirely.
        if (AppSettings.getInstance(getContext()).isRootQuickInstall()
                && downloadState == 5) {
            return;
        }
        // A single id refreshes banners; several ids redraw the whole adapter.
        if (downloadIds.length == 1) {
            refreshItemsById(downloadIds[0]);
        } else {
            refreshAdapter();
        }
    }

    /**
     * The id is not compared: every FeaturedBannerView among the holders from hasFooter() gets its
     * own FeedRefreshTask posted to the activity, so one event redraws all header banners later.
     */
    private void refreshItemsById(long downloadId) {
        try {
            List list = hasFooter();
            for (int i = 0; i < list.size(); i++) {
                ItemHost holder = (ItemHost) list.get(i);
                if (holder instanceof FeaturedBannerView) {
                    FeaturedBannerView itemHost = (FeaturedBannerView) holder;
                    FeedRefreshTask task = new FeedRefreshTask(this, itemHost);
                    getActivity().post(task);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // An IndexOutOfBoundsException during the scan is logged, and the remaining holders
            // are skipped.
            Logger.error(e);
        }
    }

    @Override
    public void onDownloadProgressed(long downloadId, long loadedBytes,
            long totalBytes) {
        refreshItemsById(downloadId);
    }

    @Override
    public void onDownloadDeleted(long[] downloadIds) {
        // A deletion can cover many rows, so the whole adapter is refreshed.
        refreshAdapter();
    }

    @Override
    public void onInstallStart(long downloadId) {
        refreshItemsById(downloadId);
    }

    @Override
    public void onInstallEnd(long downloadId, boolean installed) {
        // Only an install reported as not installed triggers a refresh; a successful one changes
        // nothing here.
        if (!installed) {
            refreshItemsById(downloadId);
        }
    }

    @Override
    public void onInstallCancel(long downloadId) {
        refreshItemsById(downloadId);
    }

}
