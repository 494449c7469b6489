/*
 * Negative button for dialog 16; it only finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
	final SplashView splash;
	FinishDialogClickListener(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.activity.finish();
	}

}
