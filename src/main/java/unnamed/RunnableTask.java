/*
 * Runs a work Runnable at background thread priority inside CancellableTask's background step,
 * then runs a completion Runnable from onPostExecute. doInBackground returns null; deliverResult
 * and deliverProgress pass values on to the typed callbacks.
 */
package unnamed;

class RunnableTask extends CancellableTask {
	final ListGridAdapter adapter;
	final Runnable workRunnable;

	final Runnable completeRunnable;

	RunnableTask(ListGridAdapter adapter, 
						 Runnable workRunnable, Runnable completeRunnable) {
		this.adapter = adapter;
		this.workRunnable = workRunnable;
		this.completeRunnable = completeRunnable;
	}

	@Override
	protected void deliverResult(Object result) {
		onPostExecute((Void) result);
	}

	@Override
	protected void deliverProgress(Object[] values) {
		onProgressUpdate((Void[]) values);
	}

	@Override
	protected Object doInBackground() {
		return runWork();
	}

	protected Void runWork() {
		android.os.Process.setThreadPriority (android.os.Process.THREAD_PRIORITY_BACKGROUND);
		workRunnable.run();

		return null;
	}

	protected void onProgressUpdate(Void... values) {
	}

	protected void onPostExecute(Void result) {
		completeRunnable.run();
	}

	@Override
	protected boolean isCancellable(Object ... params) {
		return false;
	}
}
