/*
 * Controls navigation in the about page's WebView. Load errors set the activity's failure flag,
 * and every clicked link is intercepted. A hierarchical URL whose ot query parameter is 1 opens in
 * WebPageActivity, taking its title and an optional portrait orientation from the query. Every
 * other URL, opaque ones such as mailto included, goes to an external app through ACTION_VIEW.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.priravan.market.ui.AboutActivity;
import com.priravan.market.ui.WebPageActivity;
import com.azyx.R;

public class AboutWebViewClient extends WebViewClient {
	final AboutActivity activity;

	public AboutWebViewClient(AboutActivity aboutActivity) {
		activity = aboutActivity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// This flag stops AboutWebChromeClient from copying later page titles into the action bar.
		AboutActivity.setLoadFailed(activity, true);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
            // 是否需要执行打开系统浏览器
            Uri uri = Uri.parse(url);
            Logger.logDebug("about url " + url + " uri.isOpaque():" + uri.isOpaque());
            // Opaque URIs such as mailto have no query, and getQueryParameter would throw
            // UnsupportedOperationException on them, so they go straight to the external intent.
            if (false == uri.isOpaque()) {
                String openType = uri.getQueryParameter("ot");
                String title = uri.getQueryParameter("title");
                String screenOrientation = uri.getQueryParameter("sop");
                //0：点击url后打开系统浏览器，1：点击url后打开应用内webview打开目标网页
                if (null != openType && "1".equals(openType)) {
                    Intent intent = new Intent(activity, WebPageActivity.class);
                    intent.putExtra("EXTRA_URL", url);
                    intent.putExtra("EXTRA_NEED_LOAD_BOTTOMNAV", false);
                    if (null != screenOrientation && "1".equals(screenOrientation)) {
                        intent.putExtra("EXTRA_SCREEN_ORIENTATION",
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    intent.putExtra("EXTRA_TITLE", title);
                    // SINGLE_TOP reuses a WebPageActivity already on top of the stack instead of
                    // stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    return true;
                }
            }
            
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// EXTRA_APPLICATION_ID lets a browser reuse one window for links from this app.
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity
					.getPackageName());
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.logError(e);
				if (url != null && url.contains("mailto")) {
					activity.showToastSafe(R.string.search_criteria_soft_name,
							Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		// Every path returns true, so the WebView itself never loads the clicked URL.
		return true;
	}
}
