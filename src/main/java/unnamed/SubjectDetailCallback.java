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
        // An empty argument array still lifts the paging block, without replacing anything.
        if(aobj.length >= 1)
            SubjectDetailActivity.getDetailAdapter(activity).updateItems((List)aobj[0]);
        SubjectDetailActivity.getDetailAdapter(activity).unblockLoading();
    }

    @Override
    public void getCacheFilePrefix()
    {
        // Holds the adapter's paging while the load runs; onEvent lifts it.
        if(SubjectDetailActivity.getDetailAdapter(activity) != null)
            SubjectDetailActivity.getDetailAdapter(activity).blockLoading();
    }
}
