/*
 * Runnable that calls loadCache on the given ApkCacheManager, so the loading happens on whichever
 * thread runs it.
 */
package unnamed;

/**
 * Reads the local package caches off the main thread once the manager is made.
 */
class ApkCacheLoadTask implements Runnable {

    final ApkCacheManager manager;

    ApkCacheLoadTask(ApkCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadCache();
    }
}
