/*
 * Refreshes the task center's view by showing the current unloaded page and then signalling that
 * the page has loaded, in that order.
 */
package unnamed;

import com.priravan.market.ui.TaskCenterActivity;

public class TaskCenterRefreshRunnable implements Runnable {

    final TaskCenterActivity activity;

    public TaskCenterRefreshRunnable(TaskCenterActivity taskcenteractivity)
    {
        activity = taskcenteractivity;
    }

    @Override
    public void run()
    {
        TaskCenterActivity.getTaskView(activity).showCurrentUnloaded();
        TaskCenterActivity.getTaskView(activity).onPageLoaded();
    }
}
