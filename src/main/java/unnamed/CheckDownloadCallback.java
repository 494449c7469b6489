/*
 * When an id is ready, runs the JavaScript interface's internal download check for the app and
 * flags captured at construction.
 */
package unnamed;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.AppInfo;

public class CheckDownloadCallback implements IdCallback {
	final AnzhiJavaScriptInterface jsInterface;
	final AppInfo appInfo;
	final int flags;
	
	public CheckDownloadCallback(AnzhiJavaScriptInterface jsInterface, AppInfo appInfo,
		int flags) {
	    this.jsInterface = jsInterface;
	    this.appInfo = appInfo;
	    this.flags = flags;
	}

	@Override
	public void onIdReady(long id) {
	    // The static accessor takes the interface instance explicitly, so the check runs on the
	    // instance that built this callback.
	    AnzhiJavaScriptInterface.checkDownloadInternal(jsInterface, appInfo, flags);
	}
}
