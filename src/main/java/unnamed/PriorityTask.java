/*
 * Task used by PriorityTaskExecutor: runs its runnable at background thread priority (10), and on
 * completion removes its key from the executor's pendingTasks and calls the callback if there is
 * one.
 */
package unnamed;

public class PriorityTask extends BackgroundTask2
{

    private Runnable task;
    private Callback callback;

    @Override
    protected void onPostExecute(Object taskResult)
    {
        finishTask((Void)taskResult);
    }

    @Override
    protected Object doInBackground()
    {
        return runTask();
    }

    public PriorityTask(Runnable runnable, Callback doneCallback, long key)
    {
        task = runnable;
        callback = doneCallback;
        // The inherited result field holds the key that finishTask removes.
        result = key;
    }

    protected Void runTask()
    {
        android.os.Process.setThreadPriority(10);
        task.run();
        return null;
    }

    protected void finishTask(Void unused)
    {
        // The key goes to remove(Object), so an equal element is removed if one is present.
        PriorityTaskExecutor.getInstance().pendingTasks.remove(result);
        if(callback != null)
            callback.onComplete();
    }

    @Override
    protected boolean validateArgs(Object args[])
    {
        boolean accepted;
        // Accepts only when the first argument is this very runnable instance, compared by
        // identity rather than equals.
        if(args == null || args.length <= 0 || !(args[0] instanceof Runnable) || (Runnable)args[0] != task)
            accepted = false;
        else
            accepted = true;
        return accepted;
    }
}
