/*
 * Mirrors WebView progress and titles onto the about screen. An empty title restores the themed
 * about title, and a non-empty one replaces it. Reaching 100 percent progress sets the activity's
 * loading flag, which AboutLoadTask polls.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.priravan.market.ui.AboutActivity;
import com.azyx.R;

public class AboutWebChromeClient extends WebChromeClient {
	final AboutActivity activity;

	public AboutWebChromeClient(AboutActivity aboutActivity) {
		activity = aboutActivity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (TextUtils.isEmpty(title)) {
			AboutActivity.getActionBarView(activity)
					.setTitle(activity.getThemeString(R.string.about_title));
		} else {
			// After a load failure, titles are ignored, so an error page's title stays out of the
			// action bar.
			if (!AboutActivity.isLoadFailed(activity)) {
				AboutActivity.getActionBarView(activity).setTitle(title);
			}
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			Logger.logInfo("Load web view done!");
			AboutActivity.setLoading(activity, true);
		}
	}
}
