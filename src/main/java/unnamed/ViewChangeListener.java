/*
 * Callback reporting a new current position and its view.
 */
package unnamed;

import android.view.View;

public interface ViewChangeListener {
    public void onItemChanged(int position, View targetView);
}
