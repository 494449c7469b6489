/*
 * Connects a state frame layout to the subject category screen. Filling content runs the
 * activity's subject fetch and returns its result, and the loaded view is the list view the
 * activity builds. Content counts as available only when the subject list exists and holds at
 * least one entry.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.SubjectCategoryActivity;

public class SubjectCategoryStateHelper extends StateFrameLayout {

    final SubjectCategoryActivity subjectCategoryActivity;

    public SubjectCategoryStateHelper(SubjectCategoryActivity subjectcategoryactivity, Context context)
    {
        super(context);
        subjectCategoryActivity = subjectcategoryactivity;
    }

    @Override
    public boolean fillContent(View view)
    {

        return SubjectCategoryActivity.fetchSubjects(subjectCategoryActivity);
    }

    @Override
    public View createLoadedView()
    {
        return SubjectCategoryActivity.buildListView(subjectCategoryActivity);
    }

    @Override
    public boolean isContentAvailable()
    {
        return SubjectCategoryActivity.getSubjectList(subjectCategoryActivity) != null && SubjectCategoryActivity.getSubjectList(subjectCategoryActivity).size() > 0;
    }
}
