package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.TaskWellChoosenActivity;

import java.util.List;

/**
 * App list for the well-chosen screen. Rows show size text and no secondary text.
 */
public class TaskWellChoosenAdapter extends AppListAdapter {

    final TaskWellChoosenActivity activity;

    public TaskWellChoosenAdapter(TaskWellChoosenActivity taskwellchoosenactivity, MarketActivity marketactivity, List list, ListView listview)
    {
        super(marketactivity, list, listview);
        activity = taskwellchoosenactivity;
    }

    @Override
    protected CharSequence getPrimaryText(int i, AppInfo appinfo)
    {
        return AppManager.getSizeText(getActivity(), appinfo.getFileSize(), appinfo.getAid(), appinfo.getPackageName());
    }

    @Override
    protected CharSequence getSecondaryText(int i, AppInfo appinfo)
    {
        return null;
    }

    /**
     * Passes the two paging arguments through unchanged and writes results into both lists.
     * Returns the value of execute().
     */
    @Override
    protected int fetchItems(List list, List list1, int i, int j)
    {
        WellChosenAppListRequest wellchosenapplistrequest = new WellChosenAppListRequest(getActivity());
        wellchosenapplistrequest.setParams(new Object[] {
            Integer.valueOf(i), Integer.valueOf(j)
        });
        wellchosenapplistrequest.setOutput(list, list1);
        return wellchosenapplistrequest.execute();
    }

    @Override
    protected void reload()
    {
        super.reload();
    }

    /**
     * Column span, page id and extra view type are all 0 for every position.
     */
    @Override
    public int getColumnSpan(int i, int j)
    {
        return 0;
    }

    @Override
    protected int getStatId()
    {
        return 0;
    }

    @Override
    protected int getExtraViewType(int i)
    {
        return 0;
    }
}
