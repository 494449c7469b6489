/*
 * Runs the same classify, start, update and remove sequence as BatchInstallRunnable, but posts the
 * refresh and calls the listener with -1 before classifying. It passes result, not a separate
 * list, to startDownloads, and clears processingFlag last.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;

import java.util.List;

class BatchUpdateRunnable implements Runnable {
    final DownloadManager2 outer;
    final MarketActivity activity;
    final IdCallback listener;
    final List result;
    final List updateList;
    final List removeList;

    BatchUpdateRunnable(DownloadManager2 outer, MarketActivity activity, IdCallback listener, List result, List updateList, List removeList) {
        this.outer = outer;
        this.activity = activity;
        this.listener = listener;
        this.result = result;
        this.updateList = updateList;
        this.removeList = removeList;
    }

    @Override
    public void run() {
        // The refresh is posted and the listener called before any task is classified, so both
        // happen even if classification fails.
        AppManager.getInstance(outer.context).post(new RefreshAfterUpdateRunnable(this));
        if (listener != null)
            listener.onIdReady(-1L);
        if (DownloadManager2.classifyTasks(outer, result, updateList, removeList)) {
            outer.startDownloads(result);
            DownloadManager2.startUpdateTasks(outer, updateList);
            DownloadManager2.removeTasks(outer, removeList);
        }
        outer.processingFlag.set(false);
    }
}
