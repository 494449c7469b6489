/*
 * Button handler for dialog 20: when the checkbox is ticked it calls clearTmnn on the shared
 * AppPrefs, and in either case it reruns start().
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CheckRememberAcceptListener implements DialogInterface.OnClickListener {
	final SplashView splash;
	final CheckBox checkBox;

	CheckRememberAcceptListener(SplashView splash, CheckBox checkBox) {
		this.splash = splash;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			splash.settings.clearTmnn();
		}
		splash.start();
	}

}
