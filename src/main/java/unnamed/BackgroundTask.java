/*
 * Runs a work Runnable on an AsyncTask worker thread, then runs a completion Runnable once that
 * work returns.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Process;

class BackgroundTask extends AsyncTask<Integer, Void, Void> {
    final PagingListAdapter owner;
    final Runnable workTask;
    final Runnable doneTask;

    BackgroundTask(PagingListAdapter owner, Runnable workTask, Runnable doneTask) {
        this.owner = owner;
        this.workTask = workTask;
        this.doneTask = doneTask;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // Background priority keeps the worker from competing with foreground threads for CPU
        // time.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        workTask.run();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onWorkFinished(result);
    }

    /**
     * onPostExecute routes through this hook, so a subclass can replace the completion step by
     * overriding it.
     */
    protected void onWorkFinished(Void result) {
        doneTask.run();
    }
}
