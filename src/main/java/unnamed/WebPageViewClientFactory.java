package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.priravan.market.ui.WebPageBaseActivity;

public class WebPageViewClientFactory extends WebPageLayout
{

    public WebPageViewClientFactory(WebPageBaseActivity ba, MarketActivity marketactivity)
    {
        super(marketactivity);
    }

    public WebChromeClient createChromeClient()
    {
        return new WebPageChromeClient((WebPageBaseActivity) activity);
    }

    public WebViewClient createWebViewClient()
    {
        return new WebPageClient((WebPageBaseActivity) activity, activity);
    }

    /**
     * The activity is WebPageLayout's, which super() sets before it builds the web view.
     * 2 is LOAD_NO_CACHE and -1 is LOAD_DEFAULT, so pages without the bottom bar skip the cache.
     */
    public int getCacheMode()
    {
        return !((WebPageBaseActivity) activity).isBottomBarVisible() ? 2 : -1;
    }
}
