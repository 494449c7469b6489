/*
 * Skip-button handler that showSplash installs for skippable ads; it goes straight to enterMarket.
 */
package unnamed;

import android.view.View;

class SkipSplashClickListener implements View.OnClickListener{
	final SplashView splash;
	SkipSplashClickListener(SplashView splash){
		this.splash = splash;
	}
	
	@Override
	public void onClick(View v) {
		Logger.e("skip splash..");
		splash.enterMarket();
	}

}
