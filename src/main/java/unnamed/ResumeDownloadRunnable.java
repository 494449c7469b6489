/*
 * Runs on the main thread after NetStateCallback completes. Only while the network is connected
 * does it sync pending apps and then clear the suspended task set. When offline, the set is kept
 * for a later callback.
 */
package unnamed;

import java.util.Set;

class ResumeDownloadRunnable implements Runnable {

    final NetStateCallback callback;

    ResumeDownloadRunnable(final NetStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.error("check net state " + NetworkMonitor.getInstance(callback.manager.context).isConnected());
        if (NetworkMonitor.getInstance(callback.manager.context).isConnected()) {
            Logger.error("resume download " + AppPrefs.getInstance(callback.manager.context).getSuspendedTasks());
            DownloadManager2.getInstance(callback.manager.context).syncPendingApps();
            AppPrefs.getInstance(callback.manager.context).replaceSuspendedTasks((Set) null);
        }
    }
}
