/*
 * Singleton FIFO queue of HighPriorityRunnableTask, registered with TaskManager2. execute and
 * executeWithCallback wrap a Runnable and submit it. Unlike DelayedTaskQueue, DownloadTaskQueue,
 * ImageLoader, LowPriorityTaskQueue and ParallelTaskQueue, it reports itself as blocking.
 */
package unnamed;

import java.util.LinkedList;

public class HighPriorityTaskQueue extends BaseTask {
    private static HighPriorityTaskQueue instance;
    private LinkedList<HighPriorityRunnableTask> tasks;

    private HighPriorityTaskQueue() {
        this.tasks = new LinkedList();
        TaskManager2.register(this);
    }

    /**
     * Private, so tasks can enter only through execute and executeWithCallback.
     */
    private static synchronized HighPriorityTaskQueue getInstance() {
        if (instance == null) {
            instance = new HighPriorityTaskQueue();
        }

        return instance;
    }

    public static synchronized void execute(Runnable runnable) {
        HighPriorityRunnableTask task = new HighPriorityRunnableTask(runnable, null);
        getInstance().submit(task);
    }

    public static synchronized void executeWithCallback(Runnable runnable, Callback callback) {
        HighPriorityRunnableTask task = new HighPriorityRunnableTask(runnable, callback);
        getInstance().submit(task);
    }

    @Override
    public BackgroundTask2 dequeue() {
        synchronized (this.tasks) {
            return this.tasks.poll();
        }
    }

    @Override
    protected boolean enqueue(BackgroundTask2 task) {
        // Any other task type is refused with false.
        if ((task instanceof HighPriorityRunnableTask))
            synchronized (this.tasks) {
                return this.tasks.add((HighPriorityRunnableTask) task);
            }
        else
            return false;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public boolean isBlocking() {
        return true;
    }
}
