/*
 * Negative button for dialog 18; it only finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

class FinishDialogClickListener2 implements DialogInterface.OnClickListener {
	final SplashView splash;
	FinishDialogClickListener2(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.activity.finish();
	}

}
