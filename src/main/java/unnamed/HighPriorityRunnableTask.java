/*
 * Wraps a Runnable for HighPriorityTaskQueue: it runs the Runnable on a thread renamed CommonTask,
 * then calls the optional callback. validateArgs matches only the same Runnable instance.
 */
package unnamed;

import android.os.Process;

public class HighPriorityRunnableTask extends BackgroundTask2 {
    private Callback callback;
    private Runnable task;
    
    public HighPriorityRunnableTask(Runnable task, Callback callback) {
        this.task = task;
        this.callback = callback;
    }
    
    protected Void runTask() {
        // 10 is Android's THREAD_PRIORITY_BACKGROUND, the same level DelayedRunnableTask and
        // DrawableLoadTask use.
        Process.setThreadPriority(10);
        Thread.currentThread().setName("CommonTask");
        this.task.run();
        return null;
    }
    
    protected void onTaskFinished(Void value) {
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
    
    @Override
    protected Object doInBackground() {
        return runTask();
    }
    
    @Override
    protected void onPostExecute(Object value) {
        onTaskFinished((Void) value);
    }
    
    @Override
    protected boolean validateArgs(Object ... args) {
        boolean matches;
        if ((args != null) && (args.length > 0) && ((args[0] instanceof Runnable)) && ((Runnable) args[0] == this.task)) {
            matches = true;
        } else {
            matches = false;
        }
        return matches;
    }
}
