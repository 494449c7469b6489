/*
 * Abstract activity base. A handler on the main looper delivers every message to onHandleMessage,
 * and post, sendMessage and their variants all go through that handler. The thread id recorded
 * when the activity object is built lets refreshAdapterViewSafe tell whether it is already on that
 * thread. Static helpers convert between dp and px and map a touch event into a view's
 * coordinates. The abstract methods leave themes, dialogs, toasts and back handling to subclasses.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Root of the activity chain: the UI thread's handler, messages to onHandleMessage, sizes and
 * plain resource helpers. The theme, dialog and toast behaviour is written by the subclasses.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Taken on the thread that constructs the activity. The system constructs activities on the
	 * main thread, and the thread checks below rely on that.
	 */
	private final int mUIThreadId = Process.myTid();

	/**
	 * Bound to the main looper rather than to the creating thread, so posted work always runs on
	 * the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	};

	/**
	 * Empty by default. Subclasses override it to handle the what codes they send.
	 */
	protected void onHandleMessage(Message msg) {
	}

	public Handler getDefaultHandler() {
		return mHandler;
	}

	public int getUIThreadId() {
		return mUIThreadId;
	}

	public boolean post(Runnable r) {
		return mHandler.post(r);
	}

	public boolean postDelayed(Runnable r, long delayMillis) {
		return mHandler.postDelayed(r, delayMillis);
	}

	public void removeCallback(Runnable r) {
		mHandler.removeCallbacks(r);
	}

	public void sendMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	public void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	/**
	 * Notifies the adapter on the UI thread, whichever thread calls.
	 */
	public void refreshAdapterViewSafe(final android.widget.BaseAdapter adapter) {
		if (adapter == null) {
			return;
		}
		// Compares thread ids rather than loopers. On any other thread the notify is posted and
		// runs later, after this call has returned.
		if (Process.myTid() == mUIThreadId) {
			adapter.notifyDataSetChanged();
		} else {
			post(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	public Drawable getResDrawable(int id) {
		return getResources().getDrawable(id);
	}

	public int getDimensionPixel(int id) {
		return getResources().getDimensionPixelSize(id);
	}

	public boolean isIntentAvailable(Intent intent) {
		// Resolves with flags 0. False means no installed activity matches the intent.
		return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest integer. For example, 11 dp at density
		// 1.5 gives 16.5 + 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction. For example, 17 px at density 1.5 gives 11.33 +
		// 0.5, truncated to 11.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The event moved into the view's own coordinates, or null when it has no pointer.
	 * completeInside is set when the point lies within the view's bounds on screen.
	 */
	public static MotionEvent getRelativeMotionEventInView(View view, MotionEvent event, AtomicBoolean completeInside) {
		// Without a pointer there are no coordinates to map, so null is returned and
		// completeInside is left unchanged.
		if (view == null || event == null || event.getPointerCount() == 0) {
			return null;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Subtracting the view's screen position from the raw screen coordinates gives the point
		// relative to the view's top-left corner.
		float x = event.getRawX() - location[0];
		float y = event.getRawY() - location[1];
		if (completeInside != null) {
			// The right and bottom edges are exclusive: x equal to the width counts as outside.
			completeInside.set(x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight());
		}
		// Works on a copy, so the caller's event is not changed. The caller owns the copy and
		// should recycle it.
		MotionEvent relative = MotionEvent.obtain(event);
		relative.setLocation(x, y);
		return relative;
	}

	public abstract int dip2px(float dpValue);

	public abstract int px2dip(float pxValue);

	public abstract boolean isLandscape();

	public abstract String getThemeString(int textId);

	public abstract String getThemeString(int textId, Object... formatArgs);

	public abstract Drawable getThemeDrawable(int textId);

	public abstract int getThemeColor(int textId);

	public abstract int getThemeDimensionPixel(int textId);

	public abstract void showCommonProcessingDialog(int message);

	public abstract void showCommonProcessingDialog(String message);

	public abstract void showToastSafe(int textId, int how);

	public abstract void showToastSafe(CharSequence text, int how);

	public abstract void showToastSafe(int textId, int how, Object... formatArgs);

	public abstract void showDialogSafe(int id);

	public abstract void showDialogSafe(Dialog dialog);

	public abstract void showDialogSafe(int id, Dialog dialog);

	public abstract void dismissDialogSafe(int id);

	public abstract void dismissDialogSafe(Dialog dialog);

	protected abstract boolean onBackKeyPressed();

	public abstract boolean startActivityForBackupLauncher(String packageName);

	public abstract boolean startActivityForBackupLauncher(String packageName, long logId);

	public abstract void registerOnActivityResultObserver(PreferenceManager.OnActivityResultListener listener);

	public abstract void unregisterOnActivityResultObserver(PreferenceManager.OnActivityResultListener listener);
}
