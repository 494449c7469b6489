/*
 * Task for SerialTaskExecutor.executeDelayed: runs the runnable at the lowest thread priority
 * (19), then on completion waits delayMillis before calling the callback. Without a callback there
 * is no wait.
 */
package unnamed;

final class DelayedTask extends BackgroundTask2
{

    final Runnable task;
    final Callback callback;
    final long delayMillis;

    DelayedTask(Runnable runnable, Callback listener, long delay)
    {
        task = runnable;
        callback = listener;
        delayMillis = delay;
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
        {
            try
            {
                // If the sleep is interrupted, that is logged and the callback still runs.
                Thread.sleep(delayMillis);
            }
            catch(InterruptedException interruptedexception)
            {
                Logger.logException(interruptedexception);
            }
            callback.onComplete();
        }
    }

    @Override
    protected boolean validateArgs(Object args[])
    {
        return false;
    }
}
