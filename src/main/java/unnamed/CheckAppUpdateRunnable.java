/*
 * Background task that enterMarket queues when not logged in; it resets the app manager's update
 * list, then reloads it.
 */
package unnamed;

import com.priravan.market.control.AppManager;

class CheckAppUpdateRunnable implements Runnable {
	final SplashView splash;
	CheckAppUpdateRunnable(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void run() {
		splash.appManager.resetUpdates();
		Logger.debug( ">>>> checkAppUpdate checkAppUpdate enterMarket" );
		AppManager app = splash.appManager;
		app.reloadUpdates();

	}
}
