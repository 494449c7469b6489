/*
 * Runs a task at most once, on the calling thread: execute moves PENDING to RUNNING, calls
 * doInBackground, then onPostExecute and FINISHED, or onCancelled if cancel() set CANCELLED
 * meanwhile. State is volatile so a cancel() from another thread is seen. execute returns true
 * only when doInBackground ran.
 */
package unnamed;

public abstract class BackgroundTask2 {

	public Object result;
	public volatile TaskState state = TaskState.PENDING;

	public void cancel() {
		this.state = TaskState.CANCELLED;
	}

	public boolean isCancelled() {
		return this.state == TaskState.CANCELLED;
	}

	public boolean execute() {
		boolean executed = false;
		switch(this.state) {
			case PENDING: 
				this.state = TaskState.RUNNING;
				final Object result = this.doInBackground();
				if (TaskState.CANCELLED != this.state) {
					this.onPostExecute(result);
					this.state = TaskState.FINISHED;
				} else
					this.onCancelled();
				executed = true;
				break;
			case RUNNING: 
				Logger.e("Cannot execute task: the task is already running.");
				break;
			case FINISHED: 
				Logger.e("Cannot execute task: the task has already been executed (a task can be executed only once)");
				break;
			// Cancelled before start: doInBackground never runs and execute returns false.
			case CANCELLED: 
				onCancelled();
				break;
		}

		return executed;
	}

	protected void onCancelled() { }
	protected abstract boolean validateArgs(Object... args);
	protected abstract Object doInBackground();
	protected abstract void onPostExecute(Object steps);
}
