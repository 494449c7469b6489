/*
 * A last-in, first-out pool of views: nulls are not stored, and obtainView returns the most
 * recently recycled view, or null when the pool is empty.
 */
package unnamed;

import android.view.View;

import java.util.LinkedList;
import java.util.List;

class ViewRecycler {
    private List views = new LinkedList();

    public void recycleView(View view) {
        if (view != null)
            views.add(0, view);
    }

    public View obtainView() {
        if (views.size() > 0)
            return (View) views.remove(0);
        else
            return null;
    }
}
