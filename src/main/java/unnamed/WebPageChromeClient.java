/*
 * Chrome client for the activity's web view. It passes each page title to the activity and, the
 * first time a load reaches half progress, shows the web content. For page type 0 with a network
 * available, it then queues a UrlLoadRunnable with the view's current URL and posts a
 * ShowWebViewRunnable to swap the toolbar buttons.
 */
package unnamed;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.WebPageBaseActivity;

public class WebPageChromeClient extends WebChromeClient
{

    public WebPageChromeClient(WebPageBaseActivity webPageActivity)
    {
        super();
        activity = webPageActivity;
    }

    public boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult)
    {
        return super.onJsAlert(webview, url, message, jsresult);
    }

    public boolean onJsConfirm(WebView webview, String url, String message, JsResult jsresult)
    {
        return super.onJsConfirm(webview, url, message, jsresult);
    }

    public void onProgressChanged(WebView webview, int newProgress)
    {
        // isLoaded is set once progress reaches 50 or more, so later progress events for the same
        // load do nothing until other code clears it.
        if(newProgress >= 50 && activity.webContainer != null && !activity.webContainer.isLoaded())
        {
            activity.webContainer.setLoaded(true);
            if(WebPageBaseActivity.getPageType(activity) == 0 && !MarketApplication.isNetworkUnavailable())
            {
                activity.webContainer.showWebContent();
                // The URL is read here, on the WebView callback, and handed to the runnable, which
                // runs later.
                String url = webview.getUrl();
                HighPriorityTaskQueue.execute(new UrlLoadRunnable(this, url));
                activity.post(new ShowWebViewRunnable(this));
            }
        }
    }

    public void onReceivedTitle(WebView webview, String title)
    {
        activity.setTitleText(title);
    }

    final WebPageBaseActivity activity;
}
