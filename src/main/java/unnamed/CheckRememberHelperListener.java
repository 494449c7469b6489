/*
 * Positive-button handler for dialog 22: a ticked checkbox records the disclaimer acceptance in
 * launchPrefs, and start() then reruns regardless of the box.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CheckRememberHelperListener implements DialogInterface.OnClickListener {
	final SplashView splash;

	final CheckBox checkBox;

	CheckRememberHelperListener(SplashView splash, CheckBox checkBox) {
		this.splash = splash;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			splash.launchPrefs.acceptKtouchDisclaimer();
		}
		splash.start();
	}

}
