package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.SubjectDetailActivity;

/**
 * Loading-state frame for the subject detail screen. Loading, view creation and refresh completion
 * are delegated to the activity.
 */
public class SubjectDetailStateHelper extends StateFrameLayout {

    final SubjectDetailActivity activity26;

    public SubjectDetailStateHelper(SubjectDetailActivity subjectdetailactivity, Context context)
    {
        super(context);
        activity26 = subjectdetailactivity;
    }

    @Override
    public boolean fillContent(View view)
    {

        return activity26.initViews();
    }

    @Override
    public View createLoadedView()
    {
        return activity26.buildListView();
    }

    @Override
    public boolean isContentAvailable()
    {
        // Available only when the item list is non-null and non-empty.
        return SubjectDetailActivity.getItems(activity26) != null && SubjectDetailActivity.getItems(activity26).size() > 0;
    }

    @Override
    public void onRefresh()
    {
        activity26.onLoadDone();
    }
}
