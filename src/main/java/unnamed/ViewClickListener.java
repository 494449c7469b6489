/*
 * Receives the views clicked in a ClearProgressView, forwarded by its onClick.
 */
package unnamed;

import android.view.View;

public interface ViewClickListener
{

    public void onViewClicked(View view);
}
