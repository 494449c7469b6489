/*
 * Background consumer that drains the owning ApkCacheManager's pendingApkPaths queue and turns
 * each path into a LocalApkInfo stored in apkInfoMap. It polls the shared list under its lock and
 * takes the head entry. While the queue is empty and the owner's scanning flag is still set, it
 * sleeps and retries. Once both are false, it clears the parsing flag and ends. The scan producer
 * must therefore set scanning before this task runs, or the task may stop at once.
 */
package unnamed;

import com.priravan.market.model.LocalApkInfo;

class ApkInfoLoaderTask implements Runnable {
    final ApkCacheManager owner;

    ApkInfoLoaderTask(ApkCacheManager cacheManager)
    {
        owner = cacheManager;
    }

    @Override
    public void run()
    {
        do
        {
            boolean isDone = false;
            String path = null;
            LocalApkInfo apkInfo;

            // The list is locked only for the check-and-remove, so producers can keep adding while
            // a path is being parsed.
            synchronized(owner.pendingApkPaths)
            {
            	if(owner.pendingApkPaths.size() > 0)
                {
                	path = (String)owner.pendingApkPaths.remove(0);
                }else
                   isDone = true;
            }

        	if(isDone)
            {
                // Queue is empty: wait while scanning is still running, otherwise stop
                if(owner.scanning.get())
                    try
                    {
                        // A 10 ms poll. An interrupt is logged and the loop goes on, so
                        // interrupting this thread does not stop it.
                        Thread.sleep(10L);
                    }
                    catch(InterruptedException interruptedexception)
                    {
                        Logger.printStackTrace(interruptedexception);
                    }
                else
                {
                    owner.parsing.set(false);
                    return;
                }
            } else
            {
            	// Null or whitespace-only paths are dropped without touching the map.
            	if(path != null && !"".equals(path.trim())) {
             		apkInfo = (LocalApkInfo)owner.apkInfoMap.get(path);
                    // A cached entry is reused only when it reports isInstalled(). A missing or
                    // not-installed entry is parsed again, and a null result leaves the map
                    // unchanged.
                    if(apkInfo == null || !apkInfo.isInstalled())
                        apkInfo = owner.loadApkInfo(path);
                    if(apkInfo != null) {
                        owner.apkInfoMap.put(path, apkInfo);
                    	owner.dirtyApks = true;
                    	// dirtyApks is set for every stored entry. groupApk runs only
                    	// during a full scan.
                    	if(owner.needFullScan.get())
                    		owner.groupApk(apkInfo);
                    }
                }
            }
        } while(true);
    }
}
