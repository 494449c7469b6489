/*
 * Singleton FIFO queue of LowPriorityRunnableTask, registered with TaskManager2 when first
 * created. execute and executeWithCallback wrap a Runnable and submit it, and because getInstance
 * is private they are the only entry points.
 */
package unnamed;

import java.util.LinkedList;

public class LowPriorityTaskQueue extends BaseTask
{
  private static LowPriorityTaskQueue instance;
  /**
   * Initialized at its declaration, which runs before the constructor body registers the queue.
   */
  private LinkedList<LowPriorityRunnableTask> tasks = new LinkedList<LowPriorityRunnableTask>();
  
  private LowPriorityTaskQueue()
  {
    TaskManager2.register(this);
  }
  
  private static synchronized LowPriorityTaskQueue getInstance()
  {
    if (instance == null) {
      instance = new LowPriorityTaskQueue();
    }
    return instance;
  }
  
  public static synchronized void execute(Runnable task)
  {
    getInstance().submit(new LowPriorityRunnableTask(task, null));
  }
  
  public static synchronized void executeWithCallback(Runnable task, Callback callback)
  {
    getInstance().submit(new LowPriorityRunnableTask(task, callback));
  }
  
  @Override
  public BackgroundTask2 dequeue()
  {
    synchronized (this.tasks)
    {
      return this.tasks.poll();
    }
  }
  
  @Override
  protected boolean enqueue(BackgroundTask2 task)
  {
    // Other task types are refused with false.
    if ((task instanceof LowPriorityRunnableTask)) {
      synchronized (this.tasks)
      {
        return tasks.add((LowPriorityRunnableTask)task);
      }
    }else {
      return false;
    }
  }
  
  @Override
  public int getPriority()
  {
    // Reports 3, the same priority as HighPriorityTaskQueue, but it is not blocking.
    return 3;
  }
  
  @Override
  public boolean isBlocking()
  {
    return false;
  }
}
