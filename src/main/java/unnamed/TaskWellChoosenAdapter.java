/*
 * Lists well-chosen apps for the task screen, paging them with WellChosenAppListRequest. Each
 * row's primary text is the size text from AppManager, and no secondary text is shown.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.TaskWellChoosenActivity;

import java.util.List;

public class TaskWellChoosenAdapter extends AppListAdapter {

    final TaskWellChoosenActivity activity;

    public TaskWellChoosenAdapter(TaskWellChoosenActivity taskwellchoosenactivity, MarketActivity marketactivity, List list, ListView listview)
    {
        super(marketactivity, list, listview);
        activity = taskwellchoosenactivity;
    }

    @Override
    protected CharSequence getPrimaryText(int position, AppInfo info)
    {
        return AppManager.getSizeText(getActivity(), info.getFileSize(), info.getAid(), info.getPackageName());
    }

    @Override
    protected CharSequence getSecondaryText(int position, AppInfo info)
    {
        return null;
    }

    /**
     * Passes the two paging arguments through unchanged and writes results into both lists.
     * Returns the value of execute().
     */
    @Override
    protected int fetchItems(List response, List bannerResponse, int startPosition, int requestSize)
    {
        WellChosenAppListRequest request = new WellChosenAppListRequest(getActivity());
        request.setParams(new Object[] {
            Integer.valueOf(startPosition), Integer.valueOf(requestSize)
        });
        request.setOutput(response, bannerResponse);
        return request.execute();
    }

    @Override
    protected void reload()
    {
        // Only delegates to the base reload; there is no one-shot flag here, unlike
        // SubjectDetailAdapter.
        super.reload();
    }

    /**
     * Column span, stat id and extra view type are all 0 for every input in this adapter.
     */
    @Override
    public int getColumnSpan(int position, int column)
    {
        return 0;
    }

    @Override
    protected int getStatId()
    {
        return 0;
    }

    @Override
    protected int getExtraViewType(int state)
    {
        return 0;
    }
}
