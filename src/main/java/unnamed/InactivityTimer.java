package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan, so the camera does not stay on. The
 * timer runs only while the screen is resumed.
 */
public class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask;
	private boolean running;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		this.finishTask = new Runnable() {
			@Override
			public void run() {
				InactivityTimer.this.activity.finish();
			}
		};
	}

	/**
	 * Something was scanned: the five minutes start again.
	 */
	public synchronized void onActivity() {
		handler.removeCallbacks(finishTask);
		if (running) {
			handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
		}
	}

	public synchronized void onResume() {
		running = true;
		onActivity();
	}

	public synchronized void onPause() {
		running = false;
		handler.removeCallbacks(finishTask);
	}

	public synchronized void shutdown() {
		onPause();
	}
}
