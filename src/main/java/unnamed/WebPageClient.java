/*
 * Drives a WebPageBaseActivity's page state and bottom navigation from WebView events, and routes
 * links. A page start shows the stop button and disables back and forward, while resource loads
 * and page finish re-enable them from the WebView history; finish also swaps stop for refresh and
 * sets the title. The hasError flag ties an error's page type to what the next page start does.
 * Links with ot=1 can open a new WebPageActivity, http and https load in place, other schemes go
 * to the system, and SSL errors cancel the load.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priravan.market.ui.WebPageActivity;
import com.priravan.market.ui.WebPageBaseActivity;

public class WebPageClient extends WebViewClient {

	/**
	 * Target of every button, title and page-type update.
	 */
	final WebPageBaseActivity activity;
	private boolean hasError = false;

	public WebPageClient(WebPageBaseActivity activity, Context context) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);

		// 如果没有出错，就把Web状态设置为正常
		if (!hasError) {
			// hasError is set in onReceivedError and cleared in onPageFinished, so the next page
			// start after an error resets the page type to 0.
			WebPageBaseActivity.setPageType(activity, 0);
		}
		// Back and forward are null-checked because they may be absent; stop and refresh are used
		// directly.
		if (activity.shouldShowBottomNav()) {
			WebPageBaseActivity.getStopButton(activity).setVisibility(View.VISIBLE);
			WebPageBaseActivity.getRefreshButton(activity)
					.setVisibility(View.GONE);

			if (WebPageBaseActivity.getBackButton(activity) != null) {
				WebPageBaseActivity.getBackButton(activity).setEnabled(false);
			}

			if (WebPageBaseActivity.getForwardButton(activity) != null) {
				WebPageBaseActivity.getForwardButton(activity).setEnabled(false);
			}
		}

	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		// Not gated on shouldShowBottomNav, so back and forward follow the history on each
		// resource loaded.
		if (WebPageBaseActivity.getBackButton(activity) != null) {
			WebPageBaseActivity.getBackButton(activity).setEnabled(view.canGoBack());
		}
		if (WebPageBaseActivity.getForwardButton(activity) != null) {
			WebPageBaseActivity.getForwardButton(activity).setEnabled(
					view.canGoForward());
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		activity.setTitleText(view.getTitle());

		hasError = false;

		if (activity.shouldShowBottomNav()) {
			if (WebPageBaseActivity.getBackButton(activity) != null) {
				WebPageBaseActivity.getBackButton(activity).setEnabled(view.canGoBack());
			}
			if (WebPageBaseActivity.getForwardButton(activity) != null) {
				WebPageBaseActivity.getForwardButton(activity).setEnabled(
						view.canGoForward());
			}
			WebPageBaseActivity.getStopButton(activity).setVisibility(View.GONE);
			WebPageBaseActivity.getRefreshButton(activity).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

		hasError = true;

		super.onReceivedError(view, errorCode, description, failingUrl);

		Logger.error("errorCode " + errorCode + " onReceivedError " + description
				+ "," + failingUrl);

		// Only negative codes, as WebViewClient's ERROR_ constants are, become the page type.
		if (errorCode < 0) {
			WebPageBaseActivity
					.setPageType(activity, errorCode);
		}
		
		// The offline page is shown only when the activity has a web container.
		if (activity.webContainer != null) {
			activity.webContainer.showOfflinePage();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only with the title bar visible does a link carrying ot=1 open a new WebPageActivity; a
		// query of ot=1&sop=1&title=News opens it in portrait with title News.
		if (activity.isTitleBarVisible()) {//跳转到活动页
			try {
				Uri uri = Uri.parse(url);
				// Opaque URIs such as mailto: have no query parameters, and getQueryParameter
				// would throw on them.
				if (uri != null && !uri.isOpaque()) {
					String ot = uri.getQueryParameter("ot");
					String title = uri.getQueryParameter("title");
					String sop = uri.getQueryParameter("sop");
					if (ot != null && "1".equals(ot)) {
						Intent intent = new Intent(activity, WebPageActivity.class);
						intent.putExtra("EXTRA_URL", url);
						intent.putExtra("EXTRA_NEED_LOAD_BOTTOMNAV", true);
						if (sop != null && "1".equals(sop)) {
							intent.putExtra("EXTRA_SCREEN_ORIENTATION", Configuration.ORIENTATION_PORTRAIT);
						}
						intent.putExtra("EXTRA_TITLE", title);
						activity.startActivity(intent);
						return true;
					}
				}
			} catch (Throwable e) {
				// Parse failures fall through to the normal handling below.
				Logger.logThrowable(e);
			}
		}
		// Returning true below stops WebView's own loading, so http and https links are loaded
		// here by hand.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			if (view != null) {
				view.loadUrl(url);
			}
		} else {
			Uri parseUri = Uri.parse(url);
			// Any other scheme is offered to the system as an ACTION_VIEW intent.
			Intent browser_intent = new Intent(Intent.ACTION_VIEW, parseUri);
			try {
				activity.startActivity(browser_intent);
			} catch (Throwable e) {
				Logger.logThrowable(e);
				// The retry adds FLAG_ACTIVITY_NEW_TASK; if that also fails the link is logged and
				// dropped.
				browser_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					activity.startActivity(browser_intent);
				} catch (Throwable retryError) {
					Logger.logThrowable(retryError);
				}
			}
		}
		// Every URL is treated as handled, whichever branch ran.
		return true;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		if (handler != null) {
			// Any SSL error cancels the load, so pages with certificate errors are not shown.
			handler.cancel();
		}
	}

}
