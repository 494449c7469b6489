/*
 * Receives request events for the subject category screen. Unless the code is a failure, it posts
 * a SubjectCategoryUpdateTask carrying the event arguments unchanged; the cache-prefix hook does
 * nothing.
 */
package unnamed;

import com.priravan.market.ui.SubjectCategoryActivity;

public class SubjectCategoryCallback implements EventSink {

    final SubjectCategoryActivity activity;

    public SubjectCategoryCallback(SubjectCategoryActivity subjectcategoryactivity)
    {
        activity = subjectcategoryactivity;
    }

    @Override
    public void getCacheFilePrefix()
    {
    }

    @Override
    public void onEvent(int i, Object aobj[])
    {
        if(!CachedRequest.isFailureCode(i))
            activity.post(new SubjectCategoryUpdateTask(this, aobj));
    }
}
