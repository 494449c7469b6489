package unnamed;

import com.priravan.market.model.LocalApkInfo;

/**
 * Takes paths from pendingApkPaths one at a time under the list's lock and loads them outside it,
 * so producers are not blocked while an APK is parsed.
 */
class ApkInfoLoaderTask implements Runnable {
    final ApkCacheManager owner;

    ApkInfoLoaderTask(ApkCacheManager apkcachemanager)
    {
        owner = apkcachemanager;
    }

    @Override
    public void run()
    {
        do
        {
            boolean isDone = false;
            String s = null;
            LocalApkInfo localapkinfo;

            synchronized(owner.pendingApkPaths)
            {
            	if(owner.pendingApkPaths.size() > 0)
                {
                	s = (String)owner.pendingApkPaths.remove(0);
                }else
                   isDone = true;
            }

        	if(isDone)
            {
                // Queue is empty: wait while scanning is still running, otherwise stop
                if(owner.scanning.get())
                    try
                    {
                        // Polls every 10 ms. The loop exits only when the queue is empty and
                        // scanning is false, so paths added late in a scan are still loaded.
                        Thread.sleep(10L);
                    }
                    catch(InterruptedException interruptedexception)
                    {
                        Logger.printStackTrace(interruptedexception);
                    }
                else
                {
                    // Marks parsing finished before the thread exits.
                    owner.parsing.set(false);
                    return;
                }
            } else
            {
            	// Null or blank paths are skipped.
            	if(s != null && !"".equals(s.trim())) {
             		localapkinfo = (LocalApkInfo)owner.apkInfoMap.get(s);
                    // A cached entry is reused only if it is installed. Any other entry is
                    // reloaded from the file.
                    if(localapkinfo == null || !localapkinfo.isInstalled())
                        localapkinfo = owner.loadApkInfo(s);
                    if(localapkinfo != null) {
                        owner.apkInfoMap.put(s, localapkinfo);
                    	owner.dirtyApks = true;
                    	// dirtyApks is set for every stored entry. groupApk runs only
                    	// during a full scan.
                    	if(owner.needFullScan.get())
                    		owner.groupApk(localapkinfo);
                    }
                }
            }
        } while(true);
    }
}
