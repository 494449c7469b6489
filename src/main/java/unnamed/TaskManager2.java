/*
 * Static holder shared by the task queues and their workers. Queues add themselves to tasks when
 * they are built, and worker threads raise workerCount through workerStarted. isStopped compares
 * that count with MAX_WORKERS under the class lock, which is the same lock workerStarted uses.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the task queues and the shared state of their RequestWorker threads.
 */
class TaskManager2 {

	/**
	 * Every BaseTask queue, in the order the queues were created; idle workers scan it in this
	 * order.
	 */
	static final List tasks = new CopyOnWriteArrayList();

	/**
	 * Live worker threads; RequestWorker decrements it as it ends.
	 */
	static Integer workerCount = Integer.valueOf(0);

	/**
	 * Workers in slots above this level wait, and idle workers help only queues with at most this
	 * many tasks in hand. 5 is the largest pool (ImageLoader), so every slot works.
	 */
	static int maxLoadLevel = 5;

	/**
	 * Above this many threads, a worker whose own queue is empty ends instead of helping.
	 */
	static final int MAX_WORKERS = 12;

	static void register(BaseTask queue) {
		// CopyOnWriteArrayList lets workers iterate the list while new queues register, without
		// any locking.
		tasks.add(queue);
	}

	static boolean isStopped() {
		synchronized (TaskManager2.class) {
			// Returns true only when more than 12 workers are live; exactly 12 does not count as
			// stopped.
			return workerCount.intValue() > MAX_WORKERS;
		}
	}

	static void workerStarted() {
		synchronized (TaskManager2.class) {
			// Integer is immutable, so ++ replaces the object. The class lock, not the Integer
			// itself, guards the count.
			workerCount++;
		}
	}
}
