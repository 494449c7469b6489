/*
 * Runnable that pushes a download state to the items of the detail page's other-download row. With
 * refreshAll set, every item is updated; otherwise only the first item that matches appId and
 * passes the flag rule is updated.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.List;

class RefreshOtherDownloadRunnable implements Runnable {
    final AppDetailIntroPage host;
    final boolean refreshAll;
    final long appId;
    final boolean flag;
    final Integer state;

    RefreshOtherDownloadRunnable(AppDetailIntroPage host, boolean refreshAll, long appId, boolean flag, Integer state) {
        this.host = host;
        this.refreshAll = refreshAll;
        this.appId = appId;
        this.flag = flag;
        this.state = state;
    }

    @Override
    public void run() {
        // Nothing happens until OtherDownloadHeaderView has built the row and the item list
        // exists.
        if (host.alsoDownloadContainer == null || host.alsoDownloadItems == null) return;
        for (DownloadButtonItem holder : (List<DownloadButtonItem>) host.alsoDownloadItems) {
            // In targeted mode an item is skipped when its id differs, or when flag is false and
            // it is not busy; for example, flag false with a matching idle item leaves it
            // unchanged.
            if (!refreshAll &&
                    (((AppInfo) holder.getData()).getAid() != appId || (!flag && !holder.isBusy()))) {
                continue;
            }
            // The container is checked again inside the loop, so updating stops once it has been
            // cleared.
            if (host.alsoDownloadContainer == null) return;
            Logger.info("===== refreshOtherDownloadItem aid mUserDownOtherHolderCache:" + host.alsoDownloadItems.size() + " getAid():" + ((AppInfo) holder.getData()).getAid()
                    + " aid:" + appId
                    + " refreshAll:" + refreshAll);
            holder.updateStatus(state);
            // Targeted mode stops after the first item it updates.
            if (!refreshAll) break;
        }
    }
}
