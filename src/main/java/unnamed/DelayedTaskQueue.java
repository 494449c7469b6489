/*
 * Singleton FIFO queue of DelayedRunnableTask, registered with TaskManager2 on creation. The
 * static schedule methods wrap a Runnable and submit it. scheduledDelays records each distinct
 * non-zero delay in use so isScheduled can report it, and tasks clear their value when they finish
 * or are cancelled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DelayedTaskQueue extends BaseTask {
    private static DelayedTaskQueue instance;
    /**
     * Package-private so DelayedRunnableTask can remove its delay when it finishes. Values are
     * boxed Longs, so isScheduled(500) passes an Integer and returns false, where
     * isScheduled(500L) would match.
     */
    List<Long> scheduledDelays = new ArrayList<>();
    private LinkedList<DelayedRunnableTask> tasks;
    
    private DelayedTaskQueue() {
        this.tasks = new LinkedList();
        TaskManager2.register(this);
    }
    
    static synchronized DelayedTaskQueue getInstance() {
        if (instance == null) {
            instance = new DelayedTaskQueue();
        }
        return instance;
    }
    
    public static synchronized boolean cancel(long id) {
        return getInstance().removeTaskById(id);
    }
    
    public static synchronized void schedule(Runnable runnable) {
        scheduleDelayedWithCallback(runnable, 0L, null);
    }
    
    public static synchronized void scheduleDelayed(Runnable runnable, long delay) {
        scheduleDelayedWithCallback(runnable, delay, null);
    }
    
    public static synchronized void scheduleDelayedWithCallback(Runnable runnable, long delay, Callback callback) {
        DelayedRunnableTask task = new DelayedRunnableTask(runnable, callback, delay);
        getInstance().submit(task);
        // Delay 0 is never recorded, and a repeated delay is stored once: two tasks scheduled with
        // 500 add one entry, which the first of them to finish removes.
        if (!getInstance().scheduledDelays.contains(delay) && delay != 0) {
            getInstance().scheduledDelays.add(delay);
        }
    }
    
    @Override
    public BackgroundTask2 dequeue() {
        synchronized (this.tasks) {
            return this.tasks.poll();
        }
    }
    
    @Override
    protected boolean enqueue(BackgroundTask2 task) {
        if ((task instanceof DelayedRunnableTask))
            synchronized (this.tasks) {
                return this.tasks.add((DelayedRunnableTask)task);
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

    @Override
    public boolean isScheduled(Object o) {
        return scheduledDelays.contains(o);
    }

    /**
     * Compares each queued task's delay with id, and on the first match removes that task and its
     * delay. It returns at once, so the iterator is not used after the list changes.
     */
    private boolean removeTaskById(long id) {
        synchronized (tasks) {
            for (DelayedRunnableTask task : tasks) {
                if (((Long) task.result).longValue() == id) {
                    tasks.remove(task);
                    getInstance().scheduledDelays.remove(task.result);
                    Runnable runnable = task.task;
                    return true;
                }
            }
            // With no queued match it returns the inherited removeMatching result for a single
            // null argument, which DelayedRunnableTask.validateArgs rejects because null is not a
            // Runnable.
            return removeMatching(false, new Object[]{null});
        }
    }
}
