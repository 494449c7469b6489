/*
 * Reopens the task page through TaskManager only when the task-changed flag was set, then clears
 * the flag whatever its value. It also closes and drops any open progress dialog, so a later run
 * does not close it again.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.ui.TaskCenterActivity;

public class TaskCenterResumeRunnable implements Runnable {

    final TaskCenterActivity activity;

    public TaskCenterResumeRunnable(TaskCenterActivity taskcenteractivity)
    {
        activity = taskcenteractivity;
    }

    @Override
    public void run()
    {
        if(TaskCenterActivity.getTaskChanged(activity).get())
            TaskManager.getInstance(activity).openTaskPage(activity);
        TaskCenterActivity.getTaskChanged(activity).set(false);
        if(TaskCenterActivity.getProgressDialog(activity) != null)
        {
            TaskCenterActivity.getProgressDialog(activity).close();
            TaskCenterActivity.setProgressDialog(activity, (LoadingDialog)null);
        }
    }
}
