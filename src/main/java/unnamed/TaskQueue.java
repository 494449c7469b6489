/*
 * Lazily created singleton FIFO queue that registers with TaskManager2 when it is built. enqueue
 * appends under the list's own lock and then starts a worker. dequeue polls the head and returns
 * null when the queue is empty. It reports a pool size of 2.
 */
package unnamed;

import java.util.LinkedList;

/**
 * Shared FIFO queue for page loads and account requests. A task added straight through enqueue
 * gets a worker too.
 */
public class TaskQueue extends BaseTask {

	private static TaskQueue instance;

	private final LinkedList<BackgroundTask2> tasks = new LinkedList<BackgroundTask2>();

	private TaskQueue() {
		TaskManager2.register(this);
	}

	/**
	 * The method is synchronized so two first callers cannot create and register two queues.
	 */
	public static synchronized TaskQueue getInstance() {
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}

	@Override
	protected boolean enqueue(BackgroundTask2 task) {
		boolean added;
		synchronized (tasks) {
			added = tasks.add(task);
		}
		// startWorker is called only after the list lock is released and only for a task that was
		// actually added.
		if (added) {
			startWorker();
		}
		return added;
	}

	@Override
	public BackgroundTask2 dequeue() {
		synchronized (tasks) {
			return tasks.poll();
		}
	}

	@Override
	public int getPoolSize() {
		return 2;
	}
}
