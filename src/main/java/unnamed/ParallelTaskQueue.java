/*
 * Singleton FIFO queue, registered with TaskManager2, that accepts any CancellableTask such as
 * DrawableLoadTask. It has no static submit helper, so callers reach it through getInstance.
 */
package unnamed;

import java.util.LinkedList;

public class ParallelTaskQueue extends BaseTask {
    private static ParallelTaskQueue instance;
    private LinkedList tasks;

    private ParallelTaskQueue() {
        this.tasks = new LinkedList();
        TaskManager2.register(this);
    }

    public static synchronized ParallelTaskQueue getInstance() {
        if (instance == null) {
            instance = new ParallelTaskQueue();
        }

        return instance;
    }

    @Override
    public BackgroundTask2 dequeue() {
        synchronized (this.tasks) {
            return (BackgroundTask2) this.tasks.poll();
        }
    }

    @Override
    protected boolean enqueue(BackgroundTask2 task) {
        // Anything that is not a CancellableTask is refused with false.
        if ((task instanceof CancellableTask))
            synchronized (this.tasks) {
                return this.tasks.add(task);
            }
        else
            return false;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
