/*
 * On screen off, it clears the view's visible flag. On user present, it resets the flag from
 * isShown() and asks for a frame update.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops a GifMovieView's frames while the screen is off and restarts them once the user is back.
 */
class ScreenReceiver extends BroadcastReceiver {
	final GifMovieView view;

	ScreenReceiver(GifMovieView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			view.visible = false;
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			// isShown() is used instead of true, so a view that left the screen while it was off
			// stays stopped.
			view.visible = view.isShown();
			view.updateFrame();
		}
	}
}
