/*
 * Last-in, first-out stack of distinct, non-null views; pushing a view it already holds is
 * ignored.
 */
package unnamed;

import android.view.View;

import java.util.LinkedList;
import java.util.List;

class ViewStack {
    private List views = new LinkedList<View>();

    public void push(View view) {
        if(view != null && views.contains(view) == false)
            views.add(0, view);
    }

    public View pop() {
        // An empty stack gives null instead of throwing.
        return views.size() > 0 ? (View) views.remove(0) : null;
    }
}
