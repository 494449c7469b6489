/*
 * Records any WebView load error code on the owning layout and swaps in the offline page.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ErrorWebViewClient extends WebViewClient {

	final WebPageLayout owner;

	ErrorWebViewClient(WebPageLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Logger.e("errorCode " + errorCode);
		// A nonzero code stops the progress client from revealing web content.
		owner.errorCode = errorCode;
		this.owner.showOfflinePage();
	}
}
