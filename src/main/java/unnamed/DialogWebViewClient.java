package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links in the HTML content of a dialog open in the system browser; the small dialog web view
 * never loads them itself.
 */
public class DialogWebViewClient extends WebViewClient {
	final DialogView dialogView;

	public DialogWebViewClient(DialogView dialogView) {
		this.dialogView = dialogView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		BaseActivity activity = dialogView.theme;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logError(e);
		}
		return true;
	}
}
