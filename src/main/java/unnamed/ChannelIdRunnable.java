/*
 * Reads the application's required-permissions array and submits both entries in a channel
 * request. A null array or one of any other length only logs a warning.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketApplication;

class ChannelIdRunnable implements Runnable {

	final SplashView task;
	final Context context;

	ChannelIdRunnable(SplashView outerInstance, Context context) {
		this.task = outerInstance;
		this.context = context;
	}

	@Override
	public void run() {
		// 获得渠道
		String[] permissionGroup = MarketApplication.getInstance()
				.getRequiredPermissions();
		// Exactly two entries are required because both indexes are read.
		if (permissionGroup != null && permissionGroup.length == 2) {
			SubmitChannelRequest request = new SubmitChannelRequest(
					context);
			request.setParams(permissionGroup[0], permissionGroup[1]).execute();
		} else {
			Logger.warn("Get Channel ID has exception!");
		}
	}
}
