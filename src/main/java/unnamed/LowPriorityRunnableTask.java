/*
 * Wraps a Runnable for LowPriorityTaskQueue: it runs the Runnable, then calls the optional
 * callback. validateArgs matches only the same Runnable instance.
 */
package unnamed;

import android.os.Process;

public class LowPriorityRunnableTask extends BackgroundTask2
{
  private Callback callback;
  private Runnable task;
  
  public LowPriorityRunnableTask(Runnable task, Callback callback)
  {
    this.task = task;
    this.callback = callback;
  }
  
  protected Void runTask()
  {
    // -2 is Android's THREAD_PRIORITY_FOREGROUND, a higher scheduling priority than the 10 used by
    // HighPriorityRunnableTask.
    Process.setThreadPriority(-2);
    task.run();
    return null;
  }
  
  protected void onTaskFinished(Void value)
  {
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
  protected void onPostExecute(Object value)
  {
    onTaskFinished((Void)value);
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
