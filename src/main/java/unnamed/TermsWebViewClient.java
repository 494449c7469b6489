/*
 * Keeps the terms web view from following links itself: every link goes to another app through a
 * browsable VIEW intent, and load errors set the activity's loadFailed flag.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priravan.market.ui.TermsActivity;
import com.azyx.R;

public class TermsWebViewClient extends WebViewClient {

    final TermsActivity activity;

    public TermsWebViewClient(TermsActivity termsactivity)
    {
        super();
        activity = termsactivity;
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        activity.loadFailed = true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addCategory("android.intent.category.BROWSABLE");
        // Tags the intent with this app's package name under the browser application id extra.
        intent.putExtra("com.android.browser.application_id", activity.getPackageName());
        try
        {
            activity.startActivity(intent);
        }
        catch(ActivityNotFoundException activitynotfoundexception)
        {
            Logger.error(activitynotfoundexception);
            // When no app can open the link, the failure is logged, and a toast is shown only for
            // mailto links.
            if(url != null && url.contains("mailto"))
                activity.showToastSafe(R.string.search_criteria_soft_name, 0);
        }
        // Returning true stops the web view from loading the URL itself, even when no app took it.
        return true;
    }
}
