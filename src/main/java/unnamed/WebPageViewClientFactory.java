package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.priravan.market.ui.WebPageBaseActivity;

public class WebPageViewClientFactory extends WebPageLayout
{

    public WebPageViewClientFactory(WebPageBaseActivity ba, MarketActivity marketactivity)
    {
        super(marketactivity);
        activity = ba;
    }

    public WebChromeClient createChromeClient()
    {
        return new WebPageChromeClient(activity);
    }

    public WebViewClient createWebViewClient()
    {
        return new WebPageClient(activity, activity);
    }

    /**
     * 2 is LOAD_NO_CACHE and -1 is LOAD_DEFAULT, so pages without the bottom bar skip the cache.
     */
    public int getCacheMode()
    {
        return !activity.isBottomBarVisible() ? 2 : -1;
    }

    final WebPageBaseActivity activity;
}
