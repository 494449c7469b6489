/*
 * Negative button for debug dialog 23: it calls the flagged variant exitMarket(true) to leave the
 * market.
 */
package unnamed;

import android.content.DialogInterface;

class ExitMarketForceDialogClickListener implements DialogInterface.OnClickListener{
	final SplashView splash;
	ExitMarketForceDialogClickListener(SplashView splash){
		this.splash = splash;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.activity.exitMarket(true);
	}
}
