/*
 * Hands tasks from a subclass's storage to RequestWorker threads. submit stores a task through
 * enqueue, then tries to fill a free worker slot. Each worker calls nextTask, which turns away
 * workers of other queues for blocking queues and, for serial queues, waits on the previous task
 * before it dequeues. Tasks handed out stay in active until their state leaves PENDING or RUNNING,
 * so getLoad, isScheduled and removeMatching see what is in flight. All of this state is shared
 * under lock, and a daemon timer lifts serial holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A queue of BackgroundTask2 run by RequestWorker threads. Each queue has getPoolSize() worker
 * slots of its own (at least one); a worker whose queue is empty frees its slot and helps the
 * other queues. Subclasses store the tasks (enqueue/dequeue) and set priority, pool size,
 * serial and blocking behaviour.
 */
public abstract class BaseTask {

	/**
	 * Built on the first startWorker, sized by getPoolSize at that moment. A slot holds the thread
	 * that owns it, or null when it is free.
	 */
	private RequestWorker[] slots;

	/**
	 * Tasks handed to a worker and not yet finished or cancelled.
	 */
	private final List<BackgroundTask2> active = new ArrayList<BackgroundTask2>();

	/**
	 * The last task handed out, and below it the thread that took it; a serial queue waits on this
	 * pair.
	 */
	private BackgroundTask2 lastTask;

	private Thread lastWorker;

	static final long SERIAL_HOLD_MS = 5000;

	/**
	 * One daemon timer thread shared by every queue, so pending holds never keep the JVM from
	 * exiting.
	 */
	private static final Timer holdTimer = new Timer("serial-hold", true);

	/**
	 * Guards slots, active and lastTask. It is not held while a subclass's dequeue runs (except
	 * for serial queues), since subclasses may call removeMatching under their own list locks.
	 */
	private final Object lock = new Object();

	/**
	 * Returning false refuses the task, and submit then starts no worker.
	 */
	protected abstract boolean enqueue(BackgroundTask2 task);

	public abstract BackgroundTask2 dequeue();

	public int getPriority() {
		return 1;
	}

	/**
	 * By default the pool size follows the priority, so a queue of priority 1 gets one slot.
	 */
	public int getPoolSize() {
		return getPriority();
	}

	/**
	 * A serial queue hands out its next task only after the previous one has ended (or its worker
	 * died of it, or it still runs after SERIAL_HOLD_MS: a connection's read loop, which runs for
	 * good, then holds up none of the tasks behind it, and they go on in order on another worker).
	 */
	public boolean isSerial() {
		return false;
	}

	/**
	 * The tasks of a blocking queue run only on its own workers, so that they cannot hold up the
	 * workers of other queues.
	 */
	public boolean isBlocking() {
		return false;
	}

	/**
	 * A null task is refused. A worker is started only after the task is stored, so that the
	 * worker can find it.
	 */
	public boolean submit(BackgroundTask2 task) {
		if (task == null || !enqueue(task)) {
			return false;
		}
		startWorker();
		return true;
	}

	public boolean execute(BackgroundTask2 task) {
		return submit(task);
	}

	public boolean offerTask(BackgroundTask2 task) {
		return submit(task);
	}

	/**
	 * Starts a worker in a free slot of this queue, if there is one.
	 */
	protected void startWorker() {
		RequestWorker worker = null;
		synchronized (lock) {
			if (slots == null) {
				// Example: a getPoolSize of 0 or -2 still gives one slot.
				slots = new RequestWorker[Math.max(1, getPoolSize())];
			}
			for (int i = 0; i < slots.length && worker == null; i++) {
				// A worker that died of its task's exception leaves its slot to a new one.
				if (slots[i] == null || slots[i].getState() == Thread.State.TERMINATED) {
					worker = new RequestWorker(this, i, i + 1);
					slots[i] = worker;
				}
			}
		}
		// The thread starts after lock is released, so the new worker does not find the lock still
		// held by this call.
		if (worker != null) {
			TaskManager2.workerStarted();
			worker.start();
		}
	}

	static void releaseSlot(BaseTask queue, int slot) {
		synchronized (queue.lock) {
			// The slot is freed only if the calling thread still owns it. A worker whose slot
			// releaseHold already gave away leaves the new owner in place.
			if (queue.slots != null && slot >= 0 && slot < queue.slots.length && queue.slots[slot] == Thread.currentThread()) {
				queue.slots[slot] = null;
			}
		}
	}

	private boolean isOwnWorker(Thread thread) {
		synchronized (lock) {
			if (slots != null) {
				for (RequestWorker worker : slots) {
					if (worker == thread) {
						return true;
					}
				}
			}
			return false;
		}
	}

	private static boolean isLive(BackgroundTask2 task) {
		return task.state == TaskState.PENDING || task.state == TaskState.RUNNING;
	}

	/**
	 * The next task for the calling worker, or null when there is none for it now.
	 */
	public BackgroundTask2 nextTask() {
		// A blocking queue gives nothing to workers of other queues that come to help.
		if (isBlocking() && !isOwnWorker(Thread.currentThread())) {
			return null;
		}
		if (isSerial()) {
			synchronized (lock) {
				// The previous task holds up the queue while it is pending or running and its
				// worker is alive. A task that has ended, was cancelled or whose worker died lets
				// the next one out.
				if (lastTask != null && isLive(lastTask) && lastWorker.getState() != Thread.State.TERMINATED) {
					return null;
				}
				// dequeue runs under lock here, so two workers cannot both pass the check and take
				// tasks out of order.
				return handOut(dequeue());
			}
		}
		return handOut(dequeue());
	}

	private BackgroundTask2 handOut(final BackgroundTask2 task) {
		if (task != null) {
			synchronized (lock) {
				// getLoad is called only to prune, dropping ended tasks before the new one is
				// added.
				getLoad();
				active.add(task);
				lastTask = task;
				lastWorker = Thread.currentThread();
			}
			if (isSerial()) {
				// Every serial hand-out sets a one-shot release. It does nothing if the task has
				// ended or a later task has been handed out by then.
				holdTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						releaseHold(task);
					}
				}, SERIAL_HOLD_MS);
			}
		}
		return task;
	}

	/**
	 * Lets the serial queue go on past task, if it still runs: its worker leaves the slot to a new
	 * one.
	 */
	private void releaseHold(BackgroundTask2 task) {
		synchronized (lock) {
			// Example: task A is handed out at time t, is still running at t+5000 ms and is still
			// lastTask. lastTask is cleared and its worker's slot is freed, so startWorker can put
			// a new worker there to take task B while A keeps its thread.
			if (task != lastTask || !isLive(task)) {
				return;
			}
			lastTask = null;
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == lastWorker) {
					slots[i] = null;
				}
			}
		}
		startWorker();
	}

	/**
	 * How many of this queue's tasks are in hand (handed out and not ended).
	 */
	public int getLoad() {
		synchronized (lock) {
			return prune();
		}
	}

	/**
	 * The caller holds lock. Removes the tasks no longer pending or running and returns how many
	 * remain.
	 */
	private int prune() {
		for (Iterator<BackgroundTask2> it = active.iterator(); it.hasNext();) {
			if (!isLive(it.next())) {
				it.remove();
			}
		}
		return active.size();
	}

	/**
	 * Cancels the tasks in hand whose validateArgs accepts args: the first one, or with all every
	 * one. True when one was found.
	 */
	public boolean removeMatching(boolean all, Object... args) {
		boolean found = false;
		synchronized (lock) {
			for (Iterator<BackgroundTask2> it = active.iterator(); it.hasNext();) {
				BackgroundTask2 task = it.next();
				// Only tasks in hand are searched; tasks still in the subclass's storage are not
				// cancelled here.
				if (task.validateArgs(args)) {
					task.cancel();
					it.remove();
					found = true;
					if (!all) {
						break;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Whether a task in hand accepts o as its arguments.
	 */
	public boolean isScheduled(Object o) {
		synchronized (lock) {
			prune();
			for (BackgroundTask2 task : active) {
				if (task.validateArgs(o)) {
					return true;
				}
			}
			return false;
		}
	}
}
