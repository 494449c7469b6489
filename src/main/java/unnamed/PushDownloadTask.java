/*
 * Turns a pushed LibraryInfo into an AppInfo and starts its download through the JavaScript
 * interface of the activity that was current when the push arrived. The field mapping is fixed:
 * aid comes from getStartTime, the package name from getUrl, and the version code from
 * getStateCode.
 */
package unnamed;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.AppInfo;

class PushDownloadTask implements Runnable {
	final LibraryInfo pushInfo;
	final MarketActivity activity;
	final PushSoundPlayer owner;

	PushDownloadTask(PushSoundPlayer player, LibraryInfo info, MarketActivity currentActivity)
	{
		owner = player;
		pushInfo = info;
		activity = currentActivity;
	}

	@Override
	public void run() {
		AppInfo info = new AppInfo();
		info.setAid(this.pushInfo.getStartTime());
		info.setPackageName(this.pushInfo.getUrl());
		info.setAppName(this.pushInfo.getName());
		info.setVersionCode(this.pushInfo.getStateCode());
		info.setFileSize(this.pushInfo.getSize());
		info.setReqAppInfo(1);
		new AnzhiJavaScriptInterface(this.activity).download(info,
				2, 0);
	}
}
