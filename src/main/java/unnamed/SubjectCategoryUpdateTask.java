/*
 * Applies one category result to the subject category screen; it expects an ArrayList in the first
 * argument slot, as posted by SubjectCategoryCallback.
 */
package unnamed;

import com.priravan.market.ui.SubjectCategoryActivity;

import java.util.ArrayList;

class SubjectCategoryUpdateTask implements Runnable {

    final SubjectCategoryCallback owner;
    final Object args[];

    SubjectCategoryUpdateTask(SubjectCategoryCallback subjectcategorycallback, Object aobj[])
    {
        owner = subjectcategorycallback;
        args = aobj;
    }

    @Override
    public void run()
    {
        // A null list leaves the adapter and content view untouched; a missing adapter skips the
        // update, but the empty check still runs.
        ArrayList list = (ArrayList)args[0];
        if(list != null)
        {
            if(SubjectCategoryActivity.getSubjectAdapter(owner.activity) != null)
                SubjectCategoryActivity.getSubjectAdapter(owner.activity).updateItems(list);
            // An empty result still replaces the items, then the no-content view is shown.
            if(SubjectCategoryActivity.getContentView(owner.activity) != null && list.size() == 0)
                SubjectCategoryActivity.getContentView(owner.activity).showNoContentView();
        }
    }
}
