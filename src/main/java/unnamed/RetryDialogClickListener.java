/*
 * Positive button for dialog 16; it reruns the splash start sequence.
 */
package unnamed;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener{
	final SplashView splash;
	RetryDialogClickListener(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.start();
	}
	
}
