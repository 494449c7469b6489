/*
 * Tells the page's JavaScript that an automatic install finished, as a Runnable that holds the
 * download id and outcome until it is run. The page is called only when the container, its web
 * view and the JS interface all exist and that interface has an observer for this id.
 */
package unnamed;

import com.priravan.market.ui.WebPageBaseActivity;

public class AutoInstallEndJsNotifier implements Runnable
{

    public AutoInstallEndJsNotifier(WebPageBaseActivity owner, long id, boolean success)
    {
        super();
        activity = owner;
        downloadId = id;
        autoInstallSuccess = success;
    }

    public void run()
    {
        if(activity.webContainer != null && activity.webContainer.getWebView() != null && WebPageBaseActivity.getJsInterface(activity) != null && WebPageBaseActivity.getJsInterface(activity).hasRegisterDownloadObsever(downloadId))
        {
            int successCode;
            if(autoInstallSuccess)
                successCode = 1;
            else
                successCode = 0;
            // The outcome is sent as a number: for id 42 and success the URL is
            // javascript:onAutoInstallEnd(42,1), and failure gives 0.
            activity.webContainer.loadUrl("javascript:onAutoInstallEnd(" + downloadId + "," + successCode + ")");
        }
    }

   final WebPageBaseActivity activity ;
    final long downloadId;
    final boolean autoInstallSuccess;

	
}
