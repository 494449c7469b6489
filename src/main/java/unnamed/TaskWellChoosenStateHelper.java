package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.TaskWellChoosenActivity;

/**
 * Loading-state frame for the well-chosen task list. Content is available only when the item list
 * exists and is non-empty.
 */
public class TaskWellChoosenStateHelper extends StateFrameLayout {

    final TaskWellChoosenActivity activity27;

    public TaskWellChoosenStateHelper(TaskWellChoosenActivity taskwellchoosenactivity, Context context)
    {
        super(context);
        activity27 = taskwellchoosenactivity;
    }

    @Override
    public boolean fillContent(View view)
    {

        return activity27.initViews();
    }

    @Override
    public View createLoadedView()
    {
        return activity27.createListView();
    }

    @Override
    public boolean isContentAvailable()
    {
        return TaskWellChoosenActivity.getItems(activity27) != null && TaskWellChoosenActivity.getItems(activity27).size() > 0;
    }
}
