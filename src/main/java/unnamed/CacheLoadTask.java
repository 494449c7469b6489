/*
 * Runnable that calls the owning ApkCacheManager's loadCache on whichever thread runs it.
 */
package unnamed;

class CacheLoadTask  implements Runnable {
	final ApkCacheManager owner;

	CacheLoadTask(ApkCacheManager apkcachemanager)
    {
    	owner = apkcachemanager;
    }

    @Override
    public void run()
    {
    	owner.loadCache();
    }
}
