/*
 * Interface that pairs one instance method for AsyncTasks with static helpers. The helpers forward
 * Runnables to HighPriorityTaskQueue and hand out the ParallelTaskQueue singleton.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Runs work off the main thread: Runnables through HighPriorityTaskQueue, cancellable tasks
 * through the ParallelTaskQueue that getInstance returns. Implementations run an AsyncTask with
 * the executor of their platform level.
 */
public interface TaskExecutor {

	void execute(AsyncTask task, Object... params);

	static void execute(Runnable task) {
		HighPriorityTaskQueue.execute(task);
	}

	static void executeWithCallback(Runnable task, Callback callback) {
		HighPriorityTaskQueue.executeWithCallback(task, callback);
	}

	/**
	 * finisher runs on the same worker once task has returned.
	 */
	static void execute(Runnable task, final Runnable finisher) {
		// The Callback adapter lets a plain Runnable act as the completion hook. finisher is
		// called without a check, so it has to be non-null.
		HighPriorityTaskQueue.executeWithCallback(task, new Callback() {
			@Override
			public void onComplete() {
				finisher.run();
			}
		});
	}

	static BaseTask getInstance() {
		return ParallelTaskQueue.getInstance();
	}
}
