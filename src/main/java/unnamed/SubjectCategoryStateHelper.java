package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.SubjectCategoryActivity;

/**
 * Loading-state frame for the subject category screen; it delegates fetch and view building to the
 * activity.
 */
public class SubjectCategoryStateHelper extends StateFrameLayout {

    final SubjectCategoryActivity activity25;

    public SubjectCategoryStateHelper(SubjectCategoryActivity subjectcategoryactivity, Context context)
    {
        super(context);
        activity25 = subjectcategoryactivity;
    }

    @Override
    public boolean fillContent(View view)
    {

        return SubjectCategoryActivity.fetchSubjects(activity25);
    }

    @Override
    public View createLoadedView()
    {
        return SubjectCategoryActivity.buildListView(activity25);
    }

    @Override
    public boolean isContentAvailable()
    {
        // Content counts as available only when the subject list exists and has at least one
        // entry.
        return SubjectCategoryActivity.getSubjectList(activity25) != null && SubjectCategoryActivity.getSubjectList(activity25).size() > 0;
    }
}
