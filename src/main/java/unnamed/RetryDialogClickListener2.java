/*
 * Positive button for dialog 19; it reruns the splash start sequence.
 */
package unnamed;

import android.content.DialogInterface;

class RetryDialogClickListener2 implements DialogInterface.OnClickListener{
	final SplashView splash;
	RetryDialogClickListener2(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.start();
	}
	
}
