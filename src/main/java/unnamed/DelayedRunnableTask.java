/*
 * Wraps a Runnable as a task for DelayedTaskQueue. Its delay value, kept in the inherited result
 * field, doubles as the id that DelayedTaskQueue.cancel matches. When the run finishes, the task
 * drops that value from the queue's scheduledDelays and calls the optional callback.
 */
package unnamed;

import android.os.Process;

public class DelayedRunnableTask extends BackgroundTask2
{
  private Callback callback;
  Runnable task;
  
  public DelayedRunnableTask(Runnable task, Callback callback, long delay)
  {
    this.task = task;
    this.callback = callback;
    // Boxed to Long here; removeTaskById casts result back to Long to compare ids.
    result = delay;
  }
  
  protected Void runTask()
  {
    // 10 is Android's THREAD_PRIORITY_BACKGROUND.
    Process.setThreadPriority(10);
    this.task.run();
    return null;
  }
  
  protected void onTaskFinished(Void unused)
  {
    // result is an object, so List.remove removes the equal delay value rather than an element at
    // that index.
    DelayedTaskQueue.getInstance().scheduledDelays.remove(result);
    if (this.callback != null) {
      this.callback.onComplete();
    }
  }
  
  @Override
  protected Object doInBackground()
  {
    return runTask();
  }
  
  @Override
  protected void onPostExecute(Object taskResult)
  {
    onTaskFinished((Void)taskResult);
  }
  
  @Override
  protected boolean validateArgs(Object... args)
  {
    boolean matches;
    if ((args != null) && (args.length > 0) && ((args[0] instanceof Runnable)) && ((Runnable)args[0] == this.task)) {
      matches = true;
    } else {
      matches = false;
    }
    return matches;
  }
}
