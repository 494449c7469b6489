/*
 * Click handler for the splash image that passes its SplashInfo to launchFromAd, which routes to
 * the ad's launch target.
 */
package unnamed;

import android.view.View;

class AdClickListener implements View.OnClickListener{
	final SplashView splash;
	final SplashInfo info;
	AdClickListener(SplashView splash, SplashInfo info){
		this.splash =splash;
		this.info = info;
	}
	@Override
	public void onClick(View v) {
		splash.launchFromAd(info);
	}

}
