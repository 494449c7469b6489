/*
 * Sets the description's expand control like SubjectDetailCollapseCheck: hidden for two lines or
 * fewer, shown otherwise. It does nothing once the activity is finishing and touches the control
 * only when the expand layout exists.
 */
package unnamed;

import com.priravan.market.ui.SubjectDetailActivity;

public class SubjectDetailExpandRunnable implements Runnable {

    final SubjectDetailActivity activity;

    public SubjectDetailExpandRunnable(SubjectDetailActivity subjectdetailactivity)
    {
        activity = subjectdetailactivity;
    }

    @Override
    public void run()
    {
        if(!activity.isFinishing())
            if(SubjectDetailActivity.getDescText(activity) != null && SubjectDetailActivity.getDescText(activity).getLineCount() <= 2 && SubjectDetailActivity.getExpandLayout(activity) != null)
                SubjectDetailActivity.setExpandVisible(activity, false);
            else
            if(SubjectDetailActivity.getExpandLayout(activity) != null)
                SubjectDetailActivity.setExpandVisible(activity, true);
    }
}
