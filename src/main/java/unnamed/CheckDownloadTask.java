/*
 * Defers a download check for one app to whatever runs this Runnable, passing the captured flags
 * unchanged to the JavaScript interface's checkDownload.
 */
package unnamed;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.AppInfo;

public class CheckDownloadTask implements Runnable {
	final AnzhiJavaScriptInterface jsInterface;
	final AppInfo appInfo;
	final int flags;
	
	public CheckDownloadTask(AnzhiJavaScriptInterface jsInterface, AppInfo appInfo,
		int flags) {
	    this.jsInterface = jsInterface;
	    this.appInfo = appInfo;
	    this.flags = flags;
	}

	@Override
	public void run() {
		jsInterface.checkDownload(appInfo, flags);
	}
}
