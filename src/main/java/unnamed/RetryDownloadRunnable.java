/*
 * Calls EnterQueue for the task's DownloadInfo until it returns 200 or retryCount reaches zero,
 * then reports the bytes downloaded to the manager, whether or not the call succeeded.
 */
package unnamed;

class RetryDownloadRunnable
    implements Runnable
{

    final DownloadTask task;

    RetryDownloadRunnable(DownloadTask downloadtask)
    {
        task = downloadtask;
    }

    @Override
    public void run()
    {
        while(task.retryCount > 0 && DownloadManager2.getInstance(task.context).EnterQueue(task.downloadInfo) != 200) 
            task.retryCount = -1 + task.retryCount;
        task.listener.removeDownload(task.downloadInfo.getBytesDownloaded());
    }
}
