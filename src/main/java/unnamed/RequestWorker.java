/*
 * Background thread that first drains its assigned queue, then takes tasks from any queue in
 * TaskManager2.tasks whose load is within TaskManager2.maxLoadLevel. It ends when the manager is
 * stopped or when two idle waits in a row find nothing, then decrements the shared worker count
 * under the TaskManager2 class lock.
 */
package unnamed;

import android.os.Process;

class RequestWorker extends Thread {

	private BaseTask queue;

	private BackgroundTask2 currentTask = null;

	private final int slotIndex;
    
	private int loadLevel;
	
	public RequestWorker(BaseTask queue, int slot, int level) {
		this.queue = queue;
		this.slotIndex = slot;
		this.loadLevel = level;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		boolean setPriority = true;
		while (true) {
			boolean changeTask;
			if (queue != null) {
				// While its level is above the allowed maximum, the worker waits in 500 ms steps
				// and keeps its queue.
				if (loadLevel > TaskManager2.maxLoadLevel) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						Logger.logException(e);
					}
					continue;
				}
				currentTask = queue.nextTask();
				if (currentTask == null) {
					// An empty assigned queue gives its slot back and is dropped, so later rounds
					// search all queues.
					BaseTask.releaseSlot(queue, slotIndex);
					queue = null;
					changeTask = true;
				} else {
					changeTask = false;
				}
			} else {
				changeTask = true;
			}
			if (changeTask) {
				if (TaskManager2.isStopped()) {
					break;
				}
				currentTask = findNextTask();
			}

			if (currentTask != null) {
				if (!currentTask.isCancelled()) {
					currentTask.execute();
				}
				// setPriority acts as an idle flag here: any executed task resets it.
				setPriority = true;
				continue;
			}
			// no task found twice in a row: let the worker end
			if (!setPriority) {
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Logger.logException(e);
			}
			setPriority = false;
		}

		synchronized (TaskManager2.class) {
			TaskManager2.workerCount--;
			Logger.logMessage("- worker(" + TaskManager2.workerCount + ")");
		}
	}

	private BackgroundTask2 findNextTask() {
		BackgroundTask2 task = null;
		try {
			for (int i = 0; i < TaskManager2.tasks.size(); i++) {
				BaseTask queue = (BaseTask) TaskManager2.tasks.get(i);
				// Queues over the load limit are skipped; an IndexOutOfBoundsException while
				// indexing the list is logged and ends the search with no task.
				if (queue.getLoad() <= TaskManager2.maxLoadLevel) {
					if ((task = queue.nextTask()) != null) {
						break;
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.logException(e);
		}
		return task;
	}

	public BackgroundTask2 getCurrentTask() {
		return currentTask;
	}
}
