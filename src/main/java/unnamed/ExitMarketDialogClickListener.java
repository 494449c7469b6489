/*
 * Negative button for dialog 21: it asks the activity to exit the market through exitMarket()
 * instead of only finishing.
 */
package unnamed;

import android.content.DialogInterface;

class ExitMarketDialogClickListener implements DialogInterface.OnClickListener{
	final SplashView splash;
	ExitMarketDialogClickListener(SplashView splash){
		this.splash = splash;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.activity.exitMarket();
	}
	
}
