/*
 * Runnable that tells the page's JavaScript that an automatic install has started for one download
 * id, through a javascript: URL on the web container.
 */
package unnamed;

import com.priravan.market.ui.WebPageBaseActivity;

public class AutoInstallingJsNotifier implements Runnable
{

    public AutoInstallingJsNotifier(WebPageBaseActivity webpagebaseactivity, long l)
    {
        super();
        activity = webpagebaseactivity;
        downloadId = l;
    }

    public void run()
    {
        // Nothing is sent unless the container, its web view and the JS interface exist and the
        // interface has an observer for this id.
        if(activity.webContainer != null && activity.webContainer.getWebView() != null && WebPageBaseActivity.getJsInterface(activity) != null && WebPageBaseActivity.getJsInterface(activity).hasRegisterDownloadObsever(downloadId))
            activity.webContainer.loadUrl("javascript:onAutoInstalling(" + downloadId + ")");
    }

    final WebPageBaseActivity activity ;
    final long downloadId;
}
