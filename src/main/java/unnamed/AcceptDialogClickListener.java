/*
 * Positive-button handler for dialog 18 that records acceptTmd in launchPrefs, then reruns the
 * splash start sequence.
 */
package unnamed;

import android.content.DialogInterface;

class AcceptDialogClickListener implements DialogInterface.OnClickListener {
	final SplashView splash;
	AcceptDialogClickListener(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.launchPrefs.acceptTmd();
		splash.start();
	}

}
