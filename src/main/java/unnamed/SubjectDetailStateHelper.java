/*
 * Connects a state frame layout to the subject detail screen. Filling content runs the activity's
 * initViews and returns its result, and the loaded view is the activity's list view. Content is
 * available only when the item list exists and is non-empty, and a refresh calls onLoadDone.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.SubjectDetailActivity;

public class SubjectDetailStateHelper extends StateFrameLayout {

    final SubjectDetailActivity subjectDetailActivity;

    public SubjectDetailStateHelper(SubjectDetailActivity subjectdetailactivity, Context context)
    {
        super(context);
        subjectDetailActivity = subjectdetailactivity;
    }

    @Override
    public boolean fillContent(View view)
    {

        return subjectDetailActivity.initViews();
    }

    @Override
    public View createLoadedView()
    {
        return subjectDetailActivity.buildListView();
    }

    @Override
    public boolean isContentAvailable()
    {
        return SubjectDetailActivity.getItems(subjectDetailActivity) != null && SubjectDetailActivity.getItems(subjectDetailActivity).size() > 0;
    }

    @Override
    public void onRefresh()
    {
        subjectDetailActivity.onLoadDone();
    }
}
