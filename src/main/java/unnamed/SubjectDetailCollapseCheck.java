/*
 * Shows the description's expand control only when the description text runs past two lines; when
 * the text view is null, the control is also shown.
 */
package unnamed;

import com.priravan.market.ui.SubjectDetailActivity;

public class SubjectDetailCollapseCheck implements Runnable {

    final SubjectDetailActivity activity;

    public SubjectDetailCollapseCheck(SubjectDetailActivity subjectdetailactivity)
    {
        activity = subjectdetailactivity;
    }

    @Override
    public void run()
    {
        if(SubjectDetailActivity.getDescText(activity) != null && SubjectDetailActivity.getDescText(activity).getLineCount() <= 2)
            SubjectDetailActivity.setExpandVisible(activity, false);
        else
            SubjectDetailActivity.setExpandVisible(activity, true);
    }
}
