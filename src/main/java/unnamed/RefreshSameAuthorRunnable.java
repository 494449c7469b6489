/*
 * Runnable that applies a download state to the items of the same-author row. Every item is
 * updated when refreshAll is set; otherwise the loop ends after the first item that has appId and
 * passes the flag rule.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.List;

class RefreshSameAuthorRunnable implements Runnable {
    final AppDetailIntroPage host;
    final boolean refreshAll;
    final long appId;
    final boolean flag;
    final Integer state;

    RefreshSameAuthorRunnable(AppDetailIntroPage host, boolean refreshAll, long appId, boolean flag, Integer state) {
        this.host = host;
        this.refreshAll = refreshAll;
        this.appId = appId;
        this.flag = flag;
        this.state = state;
    }

    @Override
    public void run() {
        // Runs only after SameAuthorHeaderView has built the container and the item list is
        // present.
        if (host.sameAuthorContainer == null || host.sameAuthorItems == null) {
            return;
        }
        for (DownloadButtonItem holder : (List<DownloadButtonItem>) host.sameAuthorItems) {
            // When targeting one app, an item is passed over if its id is not appId, or if flag is
            // false and the item is idle; with flag true a matching item is updated even when
            // idle.
            if (!refreshAll &&
                    (((AppInfo) holder.getData()).getAid() != appId || (!flag && !holder.isBusy()))) {
                continue;
            }
            // The container is rechecked for each item, so clearing it ends the updates early.
            if (host.sameAuthorContainer == null) {
                return;
            }
            Logger.info("===== refreshSameAuthorItem  aid mSameAuthorHolderCache:" + host.sameAuthorItems.size() + " getAppName():" + ((AppInfo) holder.getData()).getAppName()
                    + " aid:" + appId);
            holder.updateStatus(state);
            // A targeted refresh updates a single item at most.
            if (!refreshAll) {
                break;
            }
        }
    }
}
