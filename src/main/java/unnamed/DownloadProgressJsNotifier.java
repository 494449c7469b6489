/*
 * Runnable that passes one download's byte progress to the page's JavaScript through
 * onDownloadProgressed.
 */
package unnamed;

import com.priravan.market.ui.WebPageBaseActivity;

public class DownloadProgressJsNotifier implements Runnable
{

    public DownloadProgressJsNotifier(WebPageBaseActivity webpagebaseactivity, long id, long downloadedBytes, long totalBytes)
    {
        super();
        activity = webpagebaseactivity;
        downloadId = id;
        downloaded = downloadedBytes;
        total = totalBytes;
    }

    public void run()
    {
        // The JS interface's isShowProgess() must also be true. For id 7 with 512 of 2048 bytes,
        // the URL is javascript:onDownloadProgressed(7, 512, 2048).
        if(activity.webContainer != null && WebPageBaseActivity.getJsInterface(activity) != null && WebPageBaseActivity.getJsInterface(activity).hasRegisterDownloadObsever(downloadId) && WebPageBaseActivity.getJsInterface(activity).isShowProgess())
            activity.webContainer.loadUrl("javascript:onDownloadProgressed(" + downloadId + ", " + downloaded + ", " + total + ")");
    }

    final WebPageBaseActivity activity;
    final long downloadId;
    final long downloaded;
    final long total ;
}
