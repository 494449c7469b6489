package unnamed;

import android.os.Process;

public class LowPriorityRunnableTask extends BackgroundTask2
{
  private Callback callback;
  private Runnable task;
  
  public LowPriorityRunnableTask(Runnable paramRunnable, Callback paramCallback)
  {
    this.task = paramRunnable;
    this.callback = paramCallback;
  }
  
  /**
   * -2 is Android's foreground thread priority, so this work competes with the UI more than
   * background-priority tasks do.
   */
  protected Void runTask()
  {
    Process.setThreadPriority(-2);
    task.run();
    return null;
  }
  
  protected void onTaskFinished(Void paramVoid)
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
  protected void onPostExecute(Object paramObject)
  {
    onTaskFinished((Void)paramObject);
  }
  
  /**
   * Matches only when the first argument is the very same Runnable instance.
   */
  @Override
  protected boolean validateArgs(Object... paramVarArgs)
  {
    boolean bool;
    if ((paramVarArgs != null) && (paramVarArgs.length > 0) && ((paramVarArgs[0] instanceof Runnable)) && ((Runnable)paramVarArgs[0] == this.task)) {
      bool = true;
    } else {
      bool = false;
    }
    return bool;
  }
}
