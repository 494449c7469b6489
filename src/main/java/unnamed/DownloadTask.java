/*
 * Holds one DownloadInfo and a retry budget of 1; start queues a RetryDownloadRunnable on the
 * high-priority queue, which uses up retryCount and reports back to the manager held in listener.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.DownloadInfo;

class DownloadTask
{

    final DownloadManager2 listener;
    int retryCount;
    DownloadInfo downloadInfo;
    Context context;

    DownloadTask(DownloadManager2 downloadmanager, Context ctx, DownloadInfo downloadinfo)
    {
        listener = downloadmanager;
        retryCount = 1;
        downloadInfo = downloadinfo;
        context = ctx;
    }

    public void start()
    {
        HighPriorityTaskQueue.execute(new RetryDownloadRunnable(this));
    }
}
