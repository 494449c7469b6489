/*
 * Maps two broadcasts to the view's pause and resume; any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses a MarqueeTextView's scrolling while the screen is off and resumes it once the user is
 * back.
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final MarqueeTextView view;

	ScreenStateReceiver(MarqueeTextView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			view.pause();
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			// Resuming waits for ACTION_USER_PRESENT, sent after unlock, not for screen on, so the
			// text stays still on the lock screen.
			view.resume();
		}
	}
}
