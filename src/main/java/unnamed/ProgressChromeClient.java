/*
 * Reveals the web content once page progress reaches 50 percent, at most once per load and never
 * after an error was recorded.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final WebPageLayout owner;

	ProgressChromeClient(WebPageLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Logger.e("onProgressChanged " + newProgress + ", isLoaded "
				+ this.owner.isLoaded);
		if (newProgress < 50 || this.owner.isLoaded
				|| this.owner.errorCode != 0) {
            return;
        }
		// Setting the flag first makes every later progress tick of this load return early.
		owner.isLoaded = true;
		this.owner.showWebContent();
	}
}
