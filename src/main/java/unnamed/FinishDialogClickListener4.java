/*
 * Negative button for dialog 20; it only finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

class FinishDialogClickListener4 implements DialogInterface.OnClickListener{
	final SplashView splash;
	FinishDialogClickListener4(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.activity.finish();
	}

}
