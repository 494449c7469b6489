/*
 * Runs the same expand-control check as SubjectDetailExpandRunnable, reaching the activity through
 * the owning SubjectDetailAdapter, which posts it 100 ms after a qualifying scroll. Nothing
 * changes when the activity is finishing or the expand layout is absent.
 */
package unnamed;

import com.priravan.market.ui.SubjectDetailActivity;

class SubjectDetailScrollLoader implements Runnable {

    final SubjectDetailAdapter owner;

    SubjectDetailScrollLoader(SubjectDetailAdapter subjectdetailadapter)
    {
        owner = subjectdetailadapter;
    }

    @Override
    public void run()
    {
        if(!owner.activity.isFinishing())
            if(SubjectDetailActivity.getDescText(owner.activity) != null && SubjectDetailActivity.getDescText(owner.activity).getLineCount() <= 2 && SubjectDetailActivity.getExpandLayout(owner.activity) != null)
                SubjectDetailActivity.setExpandVisible(owner.activity, false);
            else
            if(SubjectDetailActivity.getExpandLayout(owner.activity) != null)
                SubjectDetailActivity.setExpandVisible(owner.activity, true);
    }
}
