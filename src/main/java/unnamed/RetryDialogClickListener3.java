/*
 * Positive button for debug dialog 23; it reruns the splash start sequence.
 */
package unnamed;

import android.content.DialogInterface;

class RetryDialogClickListener3 implements DialogInterface.OnClickListener {

	final SplashView splash;
	RetryDialogClickListener3(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.start();
	}
	
}
