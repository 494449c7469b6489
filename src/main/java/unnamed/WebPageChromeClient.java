package unnamed;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.WebPageBaseActivity;

public class WebPageChromeClient extends WebChromeClient
{

    public WebPageChromeClient(WebPageBaseActivity webpagebaseactivity)
    {
        super();
        activity = webpagebaseactivity;
    }

    public boolean onJsAlert(WebView webview, String s, String s1, JsResult jsresult)
    {
        return super.onJsAlert(webview, s, s1, jsresult);
    }

    public boolean onJsConfirm(WebView webview, String s, String s1, JsResult jsresult)
    {
        return super.onJsConfirm(webview, s, s1, jsresult);
    }

    public void onProgressChanged(WebView webview, int i)
    {
        // This runs once per load: once progress reaches 50, setting loaded stops later progress
        // callbacks from repeating it.
        if(i >= 50 && activity.webContainer != null && !activity.webContainer.isLoaded())
        {
            activity.webContainer.setLoaded(true);
            // Only for page type 0 with network: show the content, load the URL in the background,
            // then post the toolbar change.
            if(WebPageBaseActivity.getPageType(activity) == 0 && !MarketApplication.isNetworkUnavailable())
            {
                activity.webContainer.showWebContent();
                String s = webview.getUrl();
                HighPriorityTaskQueue.execute(new UrlLoadRunnable(this, s));
                activity.post(new ShowWebViewRunnable(this));
            }
        }
    }

    public void onReceivedTitle(WebView webview, String s)
    {
        activity.setTitleText(s);
    }

    final WebPageBaseActivity activity;
}
