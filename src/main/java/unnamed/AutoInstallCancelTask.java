/*
 * Posted with an activity and a download id. When run, it calls the page script's
 * onAutoInstallCancel function with that id.
 */
package unnamed;

import com.priravan.market.ui.WebPageBaseActivity;

/**
 * Tells the page an automatic install was cancelled for a registered download id.
 */
public class AutoInstallCancelTask implements Runnable
{

    public AutoInstallCancelTask(WebPageBaseActivity webpagebaseactivity, long l)
    {
        super();
        activity = webpagebaseactivity;
        downloadId = l;
    }

    public void run()
    {
        // Every link in the chain is checked for null. The script interface must also have an
        // observer for this id; otherwise nothing is sent.
        if(activity.webContainer != null && activity.webContainer.getWebView() != null && WebPageBaseActivity.getJsInterface(activity) != null && WebPageBaseActivity.getJsInterface(activity).hasRegisterDownloadObsever(downloadId))
            activity.webContainer.loadUrl("javascript:onAutoInstallCancel(" + downloadId + ")");
    }

    final WebPageBaseActivity activity ;
    final long downloadId;
}
