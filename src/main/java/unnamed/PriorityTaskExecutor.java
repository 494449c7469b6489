/*
 * Shared executor for PriorityTask objects: its static methods wrap a runnable, key and optional
 * callback in a PriorityTask and submit it to the single instance, which keeps tasks in a FIFO
 * queue. It reports a pool size of 1 and non-serial mode, and exposes pendingTasks so finished
 * tasks can remove their key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PriorityTaskExecutor extends BaseTask
{
    private static PriorityTaskExecutor instance;
    /**
     * Package-visible list from which PriorityTask.finishTask removes keys.
     */
    List pendingTasks;
    private LinkedList queue;

    private PriorityTaskExecutor()
    {
        pendingTasks = new ArrayList();
        queue = new LinkedList();
        TaskManager2.register(this);
    }

    static synchronized PriorityTaskExecutor getInstance()
    {
        if (instance == null)
            instance = new PriorityTaskExecutor();
        return instance;
    }

    /**
     * The key becomes the task's result and is later removed from pendingTasks.
     */
    public static synchronized void executeAfter(Runnable runnable, long key)
    {
        executeWithCallback(runnable, key, null);
    }

    public static synchronized void executeWithCallback(Runnable runnable, long key, Callback callback)
    {
        getInstance().submit(new PriorityTask(runnable, callback, key));
    }

    @Override
    public int getPoolSize()
    {
        return 1;
    }

    @Override
    public boolean isSerial()
    {
        return false;
    }

    @Override
    protected boolean enqueue(BackgroundTask2 task)
    {
        boolean added;
        // Other task types are refused, so only PriorityTask objects ever sit in the queue.
        if(!(task instanceof PriorityTask))
        {
            added = false;
        }
        else {
            synchronized(queue)
            {
                added = queue.add(task);
            }
        }
        return added;
    }

    @Override
    public BackgroundTask2 dequeue()
    {
        // Add and poll both lock the queue itself; poll returns null when the queue is empty.
        synchronized(queue)
        {
            BackgroundTask2 backgroundtask = (BackgroundTask2)queue.poll();
            return backgroundtask;
        }
    }
}
