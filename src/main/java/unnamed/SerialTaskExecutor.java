/*
 * Shared executor that keeps SimpleTask and DelayedTask objects in a FIFO queue and reports serial
 * mode with a pool size of 0. Its static methods create the instance on first use and submit a
 * wrapped runnable; execute is the form without a callback.
 */
package unnamed;

import java.util.LinkedList;

public class SerialTaskExecutor extends BaseTask
{
    private static SerialTaskExecutor instance;
    private LinkedList queue;

    private SerialTaskExecutor()
    {
        queue = new LinkedList();
        TaskManager2.register(this);
    }

    private static synchronized SerialTaskExecutor getInstance()
    {
        if (instance == null)
            instance = new SerialTaskExecutor();
        return instance;
    }

    public static synchronized void execute(Runnable runnable)
    {
        executeWithCallback(runnable, null);
    }

    public static synchronized void executeWithCallback(Runnable runnable, Callback callback)
    {
        getInstance().submit(new SimpleTask(runnable, callback));
    }

    /**
     * l is the delay in milliseconds that DelayedTask waits after the runnable finishes and before
     * calling the callback.
     */
    public static synchronized void executeDelayed(Runnable runnable, Callback callback, long l)
    {
        getInstance().submit(new DelayedTask(runnable, callback, l));
    }

    @Override
    public int getPoolSize()
    {
        return 0;
    }

    @Override
    public boolean isSerial()
    {
        return true;
    }

    @Override
    protected boolean enqueue(BackgroundTask2 task)
    {
        // Unlike PriorityTaskExecutor, any BackgroundTask2 is accepted.
        synchronized(queue)
        {
            return queue.add(task);
        }
    }

    @Override
    public BackgroundTask2 dequeue()
    {
        synchronized(queue)
        {
            BackgroundTask2 backgroundtask = (BackgroundTask2)queue.poll();
            return backgroundtask;
        }
    }
}
