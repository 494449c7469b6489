/*
 * Resets download records after an interruption. The downloading aids are first saved as suspended
 * tasks; then rows in states 1, 2 and 9 are set to state 3 in the database, and the cache's
 * downloading state is cleared.
 */
package unnamed;

import java.util.Set;

class ResetDownloadStateRunnable implements Runnable {

    final DownloadManager2 manager;

    ResetDownloadStateRunnable(final DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Set<Long> aids = DownloadDao2.getInstance(manager.context).getDownloadingAids();
        AppPrefs.getInstance(manager.context).suspendTasks(aids);
        DownloadDao2.getInstance(manager.context).updateInt("download_state", 3, "download_state IN (1,2)");
        DownloadDao2.getInstance(manager.context).updateInt("download_state", 3, "download_state=9");
        DownloadCache.getInstance(manager.context).clearDownloadingState();
        Logger.error("udpate state " + aids);
    }
}
