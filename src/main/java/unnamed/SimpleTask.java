/*
 * Task used by SerialTaskExecutor.execute and executeWithCallback: runs the runnable at the lowest
 * thread priority (19) and, once it is done, calls the callback if one was given, with no delay.
 */
package unnamed;

final class SimpleTask extends BackgroundTask2
{

    final Runnable task;
    final Callback callback;

    SimpleTask(Runnable runnable, Callback listener)
    {
        task = runnable;
        callback = listener;
    }

    @Override
    protected void onPostExecute(Object value)
    {
        finishTask((Void)value);
    }

    @Override
    protected Object doInBackground()
    {
        return runTask();
    }

    protected Void runTask()
    {
        android.os.Process.setThreadPriority(19);
        task.run();
        return null;
    }

    protected void finishTask(Void value)
    {
        if(callback != null)
            callback.onComplete();
    }

    @Override
    protected boolean validateArgs(Object args[])
    {
        return false;
    }
}
