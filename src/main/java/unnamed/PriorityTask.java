package unnamed;

/**
 * Runs a Runnable at background priority, then removes its key from pendingTasks and calls the
 * callback if there is one.
 */
public class PriorityTask extends BackgroundTask2
{

    private Runnable task;
    private Callback callback;

    @Override
    protected void onPostExecute(Object obj1)
    {
        finishTask((Void)obj1);
    }

    @Override
    protected Object doInBackground()
    {
        return runTask();
    }

    public PriorityTask(Runnable runnable, Callback callback1, long l)
    {
        task = runnable;
        callback = callback1;
        // The inherited result field holds l as the key that finishTask removes.
        result = l;
    }

    protected Void runTask()
    {
        // 10 is THREAD_PRIORITY_BACKGROUND.
        android.os.Process.setThreadPriority(10);
        task.run();
        return null;
    }

    protected void finishTask(Void void1)
    {
        PriorityTaskExecutor.getInstance().pendingTasks.remove(result);
        if(callback != null)
            callback.onComplete();
    }

    @Override
    protected boolean validateArgs(Object aobj[])
    {
        boolean flag;
        // Accepts only when the first argument is this same Runnable instance, compared by
        // identity.
        if(aobj == null || aobj.length <= 0 || !(aobj[0] instanceof Runnable) || (Runnable)aobj[0] != task)
            flag = false;
        else
            flag = true;
        return flag;
    }
}
