/*
 * Shows a toast with the stored text and duration, using the activity's base context, each time it
 * runs; all three values are fixed at construction.
 */
package unnamed;

import android.widget.Toast;

class ToastRunnable2 implements Runnable {
	private final CharSequence message;
	private final int duration;
	final BaseActivity activity;
	ToastRunnable2(BaseActivity activity, CharSequence message, int duration) {
		this.activity = activity;
		this.message = message;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(activity.getBaseContext(), message, duration).show();
	}
			
}
