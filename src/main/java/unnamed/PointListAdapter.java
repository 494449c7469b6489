package unnamed;

import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * Adapter over TaskInfo rows. The DisplayMode given to the constructor decides how each row is
 * bound.
 */
public class PointListAdapter extends BaseListAdapter
{
    private DisplayMode mode;

    public PointListAdapter(MarketActivity hostActiviy, List paramList, ListView paramListView, DisplayMode paramDisplayMode)
    {
        super(hostActiviy, paramList, paramListView);
        this.mode = paramDisplayMode;
    }

    @Override
    protected int fetchItems(List paramList1, List paramList2, int paramInt1, int paramInt2)
    {
        // Loads nothing more. The list holds only the entries the constructor received.
        return 0;
    }

    @Override
    protected ItemHost createHolder(int paramInt, ItemHost host)
    {

        TaskItemView itemView = null;
  
            Object item = getItem(paramInt);
            if (item instanceof TaskInfo)
            {
            	
                TaskInfo localTaskInfo = (TaskInfo)item;
                // A recycled holder is rebound to this task. A new TaskItemView is built only when
                // host is null.
                if (host != null){
                    TaskItemView taskView = (TaskItemView)host;
                    taskView.setData(localTaskInfo);
                    itemView = taskView;
                }
                else{
                    itemView = new TaskItemView(getActivity(),localTaskInfo,2);
                }
                // Only PointDetail gets the detail binding. Every other mode, PointTask included,
                // uses bindDefaultRow.
                switch(mode)
                {
                case PointDetail:
                	bindDetailRow(localTaskInfo, itemView);
                	break;
                default:
                	bindDefaultRow(localTaskInfo, itemView);
                	break;
                }
            }

        // Null when the item at this position is not a TaskInfo.
        return itemView;
    }

    private void bindDefaultRow(TaskInfo paramTaskInfo, TaskItemView paramTaskItemView)
    {
       
    	paramTaskItemView.bindTask();
    }

    private void bindDetailRow(TaskInfo paramTaskInfo, TaskItemView paramTaskItemView)
    {   
    	paramTaskItemView.setTitle(paramTaskInfo.getName());
    	paramTaskItemView.setScore(paramTaskInfo.getScore()+"");
    	paramTaskItemView.setButtonVisibility(View.GONE);
    	paramTaskItemView.setDesc(paramTaskInfo.getDescription());
    }
}
