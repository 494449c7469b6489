/*
 * Connects a state frame layout to the well-chosen task screen. Filling content runs the
 * activity's initViews and returns its result, and the loaded view is the list view the activity
 * creates. Content is available only when the item list exists and is not empty.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.TaskWellChoosenActivity;

public class TaskWellChoosenStateHelper extends StateFrameLayout {

    final TaskWellChoosenActivity taskWellChoosenActivity;

    public TaskWellChoosenStateHelper(TaskWellChoosenActivity taskwellchoosenactivity, Context context)
    {
        super(context);
        taskWellChoosenActivity = taskwellchoosenactivity;
    }

    @Override
    public boolean fillContent(View view)
    {

        return taskWellChoosenActivity.initViews();
    }

    @Override
    public View createLoadedView()
    {
        return taskWellChoosenActivity.createListView();
    }

    @Override
    public boolean isContentAvailable()
    {
        return TaskWellChoosenActivity.getItems(taskWellChoosenActivity) != null && TaskWellChoosenActivity.getItems(taskWellChoosenActivity).size() > 0;
    }
}
