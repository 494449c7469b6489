/*
 * Cancel listener shared by every SplashView dialog; cancelling any of them finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener{
	final SplashView splash;
	DialogCancelListener(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		splash.activity.finish();
	}
}
