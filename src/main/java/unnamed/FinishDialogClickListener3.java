/*
 * Negative button for dialog 19; it only finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

class FinishDialogClickListener3 implements DialogInterface.OnClickListener {
	final SplashView splash;
	FinishDialogClickListener3(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.activity.finish();
	}

}
