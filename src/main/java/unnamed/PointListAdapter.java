/*
 * Task-list adapter whose fetchItems adds nothing and returns 0. createHolder reuses or creates a
 * TaskItemView for each TaskInfo row. It then binds the row according to the DisplayMode fixed at
 * construction: PointDetail fills the title, score and description and hides the button, and every
 * other mode calls bindTask.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import java.util.List;

public class PointListAdapter extends BaseListAdapter
{
    private DisplayMode mode;

    public PointListAdapter(MarketActivity hostActiviy, List taskList, ListView taskListView, DisplayMode displayMode)
    {
        super(hostActiviy, taskList, taskListView);
        this.mode = displayMode;
    }

    @Override
    protected int fetchItems(List paramList1, List paramList2, int paramInt1, int paramInt2)
    {
        return 0;
    }

    @Override
    protected ItemHost createHolder(int position, ItemHost host)
    {

        TaskItemView itemView = null;
  
            Object item = getItem(position);
            // Rows that are not TaskInfo return null.
            if (item instanceof TaskInfo)
            {
            	
                TaskInfo taskInfo = (TaskInfo)item;
                // Any non-null holder is cast to TaskItemView, so only holders made by this
                // adapter may come back here.
                if (host != null){
                    TaskItemView taskView = (TaskItemView)host;
                    taskView.setData(taskInfo);
                    itemView = taskView;
                }
                else{
                    itemView = new TaskItemView(getActivity(),taskInfo,2);
                }
                switch(mode)
                {
                case PointDetail:
                	bindDetailRow(taskInfo, itemView);
                	break;
                default:
                	bindDefaultRow(taskInfo, itemView);
                	break;
                }
            }

        return itemView;
    }

    private void bindDefaultRow(TaskInfo taskInfo, TaskItemView itemView)
    {
       
    	itemView.bindTask();
    }

    private void bindDetailRow(TaskInfo taskInfo, TaskItemView itemView)
    {   
    	itemView.setTitle(taskInfo.getName());
    	itemView.setScore(taskInfo.getScore()+"");
    	itemView.setButtonVisibility(View.GONE);
    	itemView.setDesc(taskInfo.getDescription());
    }
}
