/*
 * Positive-button handler for dialog 17: a ticked checkbox records acceptTmd through AppSettings,
 * obtained from the application context, and start() reruns either way.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CheckRememberDialogClickListener implements DialogInterface.OnClickListener{
	final SplashView splash;
	final CheckBox checkBox;
	CheckRememberDialogClickListener(SplashView splash, CheckBox checkBox){
		this.splash = splash;
		this.checkBox = checkBox;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			AppSettings.getInstance(splash.activity.getApplicationContext()).acceptTmd();
		}
		splash.start();
	}
	
}
