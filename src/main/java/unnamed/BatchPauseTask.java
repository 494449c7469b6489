/*
 * Persists a batch. When tasks has entries, it inserts them all, marks each locally and announces
 * each creation. Only when tasks is empty does it move pauseTasks to state 3 in the store, in
 * local state and by notification.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.List;

class BatchPauseTask implements Runnable {
    final DownloadManager2 outer;
    final List<DownloadInfo> tasks;
    final List<DownloadInfo> pauseTasks;

    BatchPauseTask(DownloadManager2 outer, List<DownloadInfo> tasks, List<DownloadInfo> pauseTasks) {
        this.outer = outer;
        this.tasks = tasks;
        this.pauseTasks = pauseTasks;
    }

    @Override
    public void run() {
        // tasks takes precedence: pauseTasks is ignored whenever tasks has any entry.
        if (tasks.size() > 0) {
            if (outer.getDownloadDao().insertAll(tasks) >= 0L)
                for (DownloadInfo info : tasks) {
                    DownloadManager2.markLocalApk(outer, info, true, true);
                    outer.notifyCreatedSync(info);
                }
        } else if (pauseTasks.size() > 0) {
            // The ids are the getBytesDownloaded values, which elsewhere are written to and
            // matched against the aid column.
            long[] ids = new long[pauseTasks.size()];
            for (int i = 0; i < pauseTasks.size(); i++)
                ids[i] = pauseTasks.get(i).getBytesDownloaded();
            // Local state and the notification follow only if at least one row was updated.
            if (outer.getDownloadDao().updateIntWithArgs("download_state", 3, "aid", new Object[] { ids }) >= 1) {
                for (DownloadInfo info : pauseTasks)
                    DownloadManager2.updateLocalState(outer, info, 3, true, true);
                DownloadManager2.notifyDownloadState(outer, ids, 3);
            }
        }
    }
}
