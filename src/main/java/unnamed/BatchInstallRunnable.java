/*
 * Classifies a batch of tasks with DownloadManager2 and, on success, starts downloads, update
 * tasks and removals in that order. It then clears processingFlag, posts a refresh through
 * AppManager and tells the listener -1.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;

import java.util.List;

class BatchInstallRunnable implements Runnable {
    final DownloadManager2 outer;
    final List result;
    final List updateList;
    final List removeList;
    final List downloadList;
    final MarketActivity activity;
    final IdCallback listener;

    BatchInstallRunnable(DownloadManager2 outer, List result, List updateList, List removeList, List downloadList, MarketActivity activity, IdCallback listener) {
        this.outer = outer;
        this.result = result;
        this.updateList = updateList;
        this.removeList = removeList;
        this.downloadList = downloadList;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The three follow-up steps run only when classifyTasks returns true. The flag reset,
        // refresh and callback below run either way.
        if (DownloadManager2.classifyTasks(outer, result, updateList, removeList)) {
            outer.startDownloads(downloadList);
            DownloadManager2.startUpdateTasks(outer, updateList);
            DownloadManager2.removeTasks(outer, removeList);
        }
        // Cleared whether or not classification succeeded, so a failed batch does not leave the
        // flag set.
        outer.processingFlag.set(false);
        AppManager.getInstance(outer.context).post(new RefreshAfterInstallRunnable(this));
        // The listener gets -1 in place of a single aid.
        if (listener != null)
            listener.onIdReady(-1L);
    }
}
