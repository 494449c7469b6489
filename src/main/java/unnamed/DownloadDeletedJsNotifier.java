/*
 * Runnable that reports deleted downloads to the page's JavaScript, with one onDownloadDeleted
 * call for each id in the array.
 */
package unnamed;

import com.priravan.market.ui.WebPageBaseActivity;

public class DownloadDeletedJsNotifier implements Runnable
{

    public DownloadDeletedJsNotifier(WebPageBaseActivity webpagebaseactivity, long al[])
    {
        super();
        activity = webpagebaseactivity;
        ids = al;
    }

    public void run()
    {
        // Each id is checked on its own, so only ids with a registered observer are sent, and an
        // empty array sends nothing.
        for(int i = 0; i < ids.length; i++)
            if(activity.webContainer != null && WebPageBaseActivity.getJsInterface(activity) != null && WebPageBaseActivity.getJsInterface(activity).hasRegisterDownloadObsever(ids[i]))
                activity.webContainer.loadUrl("javascript:onDownloadDeleted(" + ids[i] + ")");

    }

    final WebPageBaseActivity activity;
    final long ids[];
}
