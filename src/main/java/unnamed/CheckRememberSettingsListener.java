/*
 * Positive-button handler for dialog 21: a ticked checkbox calls disableTad on AppPrefs, and
 * start() then reruns whether or not the box was ticked.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CheckRememberSettingsListener implements DialogInterface.OnClickListener {
	final SplashView splash;
	final CheckBox checkBox;

	CheckRememberSettingsListener(SplashView splash, CheckBox checkBox) {
		this.splash = splash;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			splash.settings.disableTad();
		}
		splash.start();
	}

}
