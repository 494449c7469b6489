/*
 * Wraps a Handler bound to the main Looper. Each call posts a task object and returns at once, so
 * the dismissal or refresh happens later on the main thread.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

/**
 * Hands dialog dismissals and adapter refreshes to the UI thread, from any thread.
 */
class UiHelper {
	private final Handler handler = new Handler(Looper.getMainLooper());

	void dismiss(Dialog dialog) {
		handler.post(new DialogDismissTask(this, dialog));
	}

	void notifyDataSetChanged(BaseAdapter adapter) {
		handler.post(new NotifyDataSetChangedTask(this, adapter));
	}
}
