/*
 * Applies a change to the concurrent download limit while holding the activeDownloads lock. It
 * stores the new limit, then compares it with the old one. When the limit drops, surplus downloads
 * in state 1 are sent to waiting; when it rises, queued downloads are started.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.LinkedList;
import java.util.List;

class DownloadQueueRunnable implements Runnable {

    final DownloadManager2 manager;
    final Object oldMax;
    final Object newMax;

    DownloadQueueRunnable(final DownloadManager2 manager, final Object oldMax, final Object newMax) {
        this.manager = manager;
        this.oldMax = oldMax;
        this.newMax = newMax;
    }

    @Override
    public void run() {
        synchronized (manager.activeDownloads) {
            List<DownloadInfo> allDownloads = manager.getAllDownloads();
            // Both limits arrive as Object and are unboxed as Integer, so any other type throws
            // ClassCastException.
            int oldMaxValue = (Integer)oldMax;
            int readyCount = 0;
            manager.maxConcurrent = (Integer)this.newMax;
            if (oldMaxValue > manager.maxConcurrent) {
                List<DownloadInfo> waitingDownloads = new LinkedList<DownloadInfo>();
                // The scan keeps list order, skips nulls and stops at the first entry not in state
                // 1. Example: old limit 3, new limit 1, states [1,1,1,4]: the first stays, the
                // next two go to waitForDownload, and the scan stops at the 4.
                for (DownloadInfo downloadInfo : allDownloads) {
                    if (downloadInfo == null) {
                        continue;
                    }
                    if(1 != downloadInfo.getState()) {
                        break;
                    }else if(readyCount < manager.maxConcurrent) {
                        ++readyCount;
                    }else {
                        waitingDownloads.add(downloadInfo);
                    }
                }
                manager.waitForDownload(waitingDownloads);

            } else if (oldMaxValue < manager.maxConcurrent) {
                // Keeps starting downloads until startNextDownloads reports that none was started.
                // Equal limits take neither branch.
                while(true) {
                    if(!manager.startNextDownloads()) {
                        break;
                    }
                }
            }
        }

    }

};
