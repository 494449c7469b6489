/*
 * Runnable that calls onDownloadCreated in the page's JavaScript for one DownloadInfo, once the
 * container and the JS interface exist.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.WebPageBaseActivity;

public class DownloadCreatedJsNotifier implements Runnable
{

    public DownloadCreatedJsNotifier(WebPageBaseActivity webpagebaseactivity, DownloadInfo downloadinfo)
    {
       activity = webpagebaseactivity;
        downloadInfo = downloadinfo;
       
    }

    public void run()
    {
        // The value from getBytesDownloaded() is both the key checked against the registered
        // download observers and the argument passed to the script.
        if(activity.webContainer != null && WebPageBaseActivity.getJsInterface(activity) != null && WebPageBaseActivity.getJsInterface(activity).hasRegisterDownloadObsever(downloadInfo.getBytesDownloaded()))
            activity.webContainer.loadUrl("javascript:onDownloadCreated(" + downloadInfo.getBytesDownloaded() + ")");
    }

    final WebPageBaseActivity activity ;
    final DownloadInfo downloadInfo ;
}
