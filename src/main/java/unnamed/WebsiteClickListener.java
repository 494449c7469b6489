/*
 * A dialog button handler that holds the scanned url. Whichever button it is attached to, it asks
 * the capture activity to open that url and then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.zxing.CaptureActivity;

/**
 * Opens the scanned web address in a browser and closes the scan screen.
 */
public class WebsiteClickListener implements DialogInterface.OnClickListener {
	final CaptureActivity activity;
	final String url;

	public WebsiteClickListener(CaptureActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openUrl(url);
		// openUrl runs first, while the activity is still alive, and finish follows.
		activity.finish();
	}
}
