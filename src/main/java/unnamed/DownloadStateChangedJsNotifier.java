/*
 * Runnable that reports one new state for a set of downloads to the page's JavaScript, calling
 * onDownloadStateChanged once for each id with the same state.
 */
package unnamed;

import com.priravan.market.ui.WebPageBaseActivity;

public class DownloadStateChangedJsNotifier implements Runnable
{

    public DownloadStateChangedJsNotifier(WebPageBaseActivity webpagebaseactivity, long al[], int i)
    {
        super();
        activity = webpagebaseactivity;
        ids = al;
        state = i;
    }

    public void run()
    {
        // Ids without a registered observer are skipped. For ids {3, 9} with state 2, and both
        // observed, two calls are made: (3, 2) and then (9, 2).
        for(int i = 0; i < ids.length; i++)
            if(activity.webContainer != null && WebPageBaseActivity.getJsInterface(activity) != null && WebPageBaseActivity.getJsInterface(activity).hasRegisterDownloadObsever(ids[i]))
                activity.webContainer.loadUrl("javascript:onDownloadStateChanged(" + ids[i] + ", " + state+ ")");

    }

    final WebPageBaseActivity activity ;
    final long ids[];
    final int state ;
}
