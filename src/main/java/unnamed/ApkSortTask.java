/*
 * Runnable that calls the owning ApkCacheManager's sortApks on whichever thread runs it.
 */
package unnamed;

class ApkSortTask implements Runnable {
    final ApkCacheManager owner;

    ApkSortTask(ApkCacheManager apkcachemanager)
    {
        owner = apkcachemanager;
    }

    @Override
    public void run()
    {
        owner.sortApks();
    }
}
