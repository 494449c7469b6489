/*
 * Negative button for dialog 17: it finishes the activity, then kills the app's own process.
 */
package unnamed;

import android.content.DialogInterface;

class ExitKillDialogClickListener implements DialogInterface.OnClickListener{
	final SplashView splash;
	ExitKillDialogClickListener(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
