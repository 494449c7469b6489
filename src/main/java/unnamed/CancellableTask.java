/*
 * Turns the hooks of BackgroundTask2 into messages to one static main-looper handler: results go
 * as what 1, progress as 2 and cancellation as 3. Each message wraps this task and its arguments
 * in TaskArgs. Cancellation matching goes through validateArgs, so queues find cancellable tasks
 * by way of isCancellable.
 */
package unnamed;

import android.os.Looper;

/**
 * A BackgroundTask2 whose result, progress and cancellation reach the main thread through
 * TaskHandler: after doInBackground on a worker, deliverResult runs on the main thread unless the
 * task was cancelled meanwhile, in which case onCancelled2 runs there. Subclasses hook in at
 * deliverResult or onSuccess, and at onProgress, onProgressUpdate or deliverProgress.
 */
public abstract class CancellableTask extends BackgroundTask2 {

	/**
	 * Shared by all instances and bound to the main looper, so it can be built from any thread.
	 */
	private static final TaskHandler handler = new TaskHandler(Looper.getMainLooper());

	private void send(int what, Object... args) {
		handler.obtainMessage(what, new TaskArgs(this, args)).sendToTarget();
	}

	@Override
	protected void onPostExecute(Object result) {
		// A task cancelled after its work has finished still reports as cancelled and never
		// delivers its result.
		if (isCancelled()) {
			send(3);
		} else {
			send(1, result);
		}
	}

	@Override
	protected void onCancelled() {
		send(3);
	}

	protected void publishProgress(Object... values) {
		send(2, values);
	}

	protected void deliverResult(Object result) {
		onSuccess(result);
	}

	/**
	 * Receives the result on the main thread; the base ignores it.
	 */
	protected void onSuccess(Object result) {
	}

	protected void onProgress(Object[] values) {
		onProgressUpdate(values);
	}

	protected void onProgressUpdate(Object[] values) {
		deliverProgress(values);
	}

	/**
	 * Receives progress on the main thread; the base ignores it.
	 */
	protected void deliverProgress(Object[] values) {
	}

	/**
	 * Runs on the main thread once a cancelled task has been dropped; the base ignores it.
	 */
	protected void onCancelled2() {
	}

	/**
	 * Whether the task started with these arguments may be cancelled by them.
	 */
	protected boolean isCancellable(Object... args) {
		return false;
	}

	@Override
	protected boolean validateArgs(Object... args) {
		// The base refuses every match, so removeMatching and isScheduled never pick these tasks
		// unless a subclass overrides isCancellable.
		return isCancellable(args);
	}
}
