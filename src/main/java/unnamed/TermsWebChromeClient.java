/*
 * Sets the terms activity's agreed flag when the web view reports 100 percent progress, which ends
 * the polling wait in TermsLoadHelper.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.priravan.market.ui.TermsActivity;

public class TermsWebChromeClient extends WebChromeClient {

    final TermsActivity activity;

    public TermsWebChromeClient(TermsActivity termsactivity)
    {
        super();
        activity = termsactivity;
    }

    @Override
    public void onProgressChanged(WebView webview, int i)
    {
        if(i == 100)
        {
            Logger.debug("Load web view done!");
            activity.agreed = true;
        }
    }
}
