/*
 * Key listener attached to every SplashView dialog: it consumes Search, and Back dismits the
 * dialog, through dismissSafely for a BaseDialog, then exits the market.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener{
	final SplashView splash;
	DialogKeyListener(SplashView splash){
		this.splash = splash;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		Logger.e("key = "+ keyCode);
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			return true;
		}
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (dialog instanceof BaseDialog) {
				((BaseDialog) dialog).dismissSafely();
			} else {
				dialog.dismiss();
			}
			if (splash.activity != null) {
				splash.activity.exitMarket();
			}
		}
		// Returning false leaves Back and every other key to the dialog's default handling.
		return false;
	}
}
