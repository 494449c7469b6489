/*
 * Clears the manager's pending paths under that list's own lock, then reports the scan state as
 * false.
 */
package unnamed;

/**
 * Ends a cancelled scan: the packages still waiting to be read are dropped, and the listeners
 * told the scan has stopped.
 */
class ScanStopTask implements Runnable {

    final ApkCacheManager manager;

    ScanStopTask(ApkCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (manager.pendingApkPaths) {
            manager.pendingApkPaths.clear();
        }
        // The notice is sent outside the lock, so listeners never run while holding it.
        manager.notifyScanStateChanged(false);
    }
}
