/*
 * Drives the two-page task center: page 0 holds unfinished tasks and page 1 finished tasks, both
 * taken from TaskManager. For each page, fillPageContent loads the task list into the activity,
 * shouldSwitchContent reports whether that list has entries, and createPageView wraps it in a
 * MarketListView with a PointListAdapter. Lists, task data and tab titles live in the activity and
 * go through its static accessors, so this adapter keeps no page state of its own.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.TaskCenterActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

public class TaskCenterPagerAdapter extends TabPagerAdapter2 {

    final TaskCenterActivity activity;

    public TaskCenterPagerAdapter(TaskCenterActivity taskcenteractivity, MarketActivity marketactivity, boolean isFullscreen)
    {
        super(marketactivity, isFullscreen);
        activity = taskcenteractivity;
    }

    @Override
    public int getPageType()
    {
        return 38928384;
    }

    @Override
    public int getPageRequestCode(int i)
    {
        // Fixed request codes for pages 0 and 1; any other index gets 0.
        switch(i)
        {
        default:
            return 0;

        case 0: // '\0'
            return 38928385;

        case 1: // '\001'
            return 38928386;
        }
    }

    @Override
    public int getPageStyleCode(int i)
    {
        // Style codes follow the same scheme, with 0 for any other index.
        switch(i)
        {
        default:
            return 0;

        case 0: // '\0'
            return 38993920;

        case 1: // '\001'
            return 39059456;
        }
    }

    @Override
    public void loadPage(int i)
    {
    }

    @Override
    public void scrollPageToTop(int i)
    {
        // Moves the page's list to its first row; nothing happens before createPageView has stored
        // that list.
        switch(i)
        {
        case 0:
            if(TaskCenterActivity.getUnfinishedList(activity) != null)
                TaskCenterActivity.getUnfinishedList(activity).setSelection(0);
            break;

        case 1:
            if(TaskCenterActivity.getFinishedList(activity) != null)
                TaskCenterActivity.getFinishedList(activity).setSelection(0);
            break;
        }
        return;
    }

    @Override
    public int getTabCount()
    {
        // The page count is the length of the title resource array returned by getTaskTitleIds(),
        // which getTabTitle also indexes.
        return TaskCenterActivity.getTaskTitleIds().length;
    }

    @Override
    public CharSequence getTabTitle(int i)
    {
        // Once pending is set (page 0 had data), titles come from the array filled in fillPageContent;
        // before that they come from string resources.
        TaskCenterActivity activity = (TaskCenterActivity) getActivity();
        return TaskCenterActivity.isPending(activity) ? TaskCenterActivity.getTitles(activity)[i] : activity.getString(TaskCenterActivity.getTaskTitleIds()[i]);
    }

    @Override
    public boolean fillPageContent(int i, View view)
    {
        TaskManager taskmanager = TaskManager.getInstance(activity);
        switch(i)
        {
        default:
            return false;

        case 0: // '\0'
            // Page 0 loads with getTaskList(true, false) and also fills both title slots from
            // format strings with an empty argument, so both titles are set when page 0 loads.
            TaskCenterActivity.setUnfinishedTasks(activity, taskmanager.getTaskList(true, false));
            TaskCenterActivity.getTitles(activity)[0] = getActivity().getString(R.string.task_unfinished_format, new Object[] {
                ""
            });
            TaskCenterActivity.getTitles(activity)[1] = getActivity().getString(R.string.task_finished_format, new Object[] {
                ""
            });
            break;

        case 1: // '\001'
            // Page 1 only loads its list with getTaskList(false, true); the titles stay as page 0
            // set them.
            TaskCenterActivity.setFinishedTasks(activity, taskmanager.getTaskList(false, true));
            break;
        }
        // Returns true for both pages whether or not any tasks came back; emptiness is judged by
        // shouldSwitchContent.
        return true;
    }

    @Override
    public View createPageView(int i)
    {
        switch(i)
        {
        default:
            return null;

        case 0: // '\0'
            TaskCenterActivity.setUnfinishedList(activity, new MarketListView(getActivity()));
            // Listeners of type 1 are removed from TaskManager before the new unfinished-list
            // adapter is attached.
            TaskManager.getInstance(activity).removeTypedListeners(1);
            PointListAdapter unfinishedAdapter = new PointListAdapter(getActivity(), TaskCenterActivity.getUnfinishedTasks(activity), TaskCenterActivity.getUnfinishedList(activity), DisplayMode.PointTask);
            TaskCenterActivity.getUnfinishedList(activity).setAdapter(unfinishedAdapter);
            // Only the unfinished page's adapter is passed to refreshAdapterViewSafe.
            activity.refreshAdapterViewSafe(unfinishedAdapter);
            return TaskCenterActivity.getUnfinishedList(activity);

        case 1: // '\001'
            TaskCenterActivity.setFinishedList(activity, new MarketListView(getActivity()));
            PointListAdapter finishedAdapter = new PointListAdapter(getActivity(), TaskCenterActivity.getFinishedTasks(activity), TaskCenterActivity.getFinishedList(activity), DisplayMode.PointTask);
            TaskCenterActivity.getFinishedList(activity).setAdapter(finishedAdapter);
            return TaskCenterActivity.getFinishedList(activity);
        }
    }

    @Override
    protected String getNoContentText(int i)
    {
        // Each task page has its own empty text; other pages use the base text.
        switch(i)
        {
        default:
            return super.getNoContentText(i);

        case 0: // '\0'
            return activity.getString(R.string.task_unfinished_txt_no_content);

        case 1: // '\001'
            return activity.getString(R.string.task_finished_txt_no_content);
        }
    }

    /**
     * Pages 0 and 1 show their no-task text without the retry button.
     */
    @Override
    protected boolean shouldHideRetry(int i)
    {
        switch(i)
        {
        default:
            return false;

        case 0: // '\0'
        case 1: // '\001'
            return true;
        }
    }

    @Override
    public int resolveIconType(int i, int j)
    {
        // Pages 0 and 1 use the fixed icon types 0x10000 and 0x8000 and ignore j; other pages
        // defer to the base class.
        switch(i)
        {
        default:
            return super.resolveIconType(i, j);

        case 0: // '\0'
            return 0x10000;

        case 1: // '\001'
            return 0x8000;
        }
    }

    /**
     * A null or empty task list reports no data. Page 0 with data also sets pending, which
     * switches getTabTitle to the loaded titles.
     */
    @Override
    public boolean shouldSwitchContent(int i)
    {
        switch(i)
        {
        default:
            return super.shouldSwitchContent(i);

        case 0: // '\0'
            if(TaskCenterActivity.getUnfinishedTasks(activity) == null || TaskCenterActivity.getUnfinishedTasks(activity).size() == 0)
                return false;
            TaskCenterActivity.setPending(activity, true);
            break;

        case 1: // '\001'
            if(TaskCenterActivity.getFinishedTasks(activity) == null || TaskCenterActivity.getFinishedTasks(activity).size() == 0)
                return false;
            break;
        }
        return true;
    }
}
