package unnamed;

import com.priravan.market.ui.SubjectDetailActivity;

import java.util.List;

/**
 * Feeds subject detail pages into the detail adapter.
 */
public class SubjectDetailCallback implements EventSink {

    final SubjectDetailActivity activity;

    public SubjectDetailCallback(SubjectDetailActivity subjectdetailactivity)
    {
        activity = subjectdetailactivity;
    }

    @Override
    public void onEvent(int i, Object aobj[])
    {
        // Without arguments or an adapter, the event is ignored.
        if(aobj == null || SubjectDetailActivity.getDetailAdapter(activity) == null)
            return;
        // An empty argument array still marks loading as done, without appending anything.
        if(aobj.length >= 1)
            SubjectDetailActivity.getDetailAdapter(activity).appendItems((List)aobj[0]);
        SubjectDetailActivity.getDetailAdapter(activity).onDataLoaded();
    }

    @Override
    public void getCacheFilePrefix()
    {
        // This callback reports failure to the adapter.
        if(SubjectDetailActivity.getDetailAdapter(activity) != null)
            SubjectDetailActivity.getDetailAdapter(activity).onDataFailed();
    }
}
