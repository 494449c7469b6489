/*
 * Callback that receives a view together with the action id it belongs to.
 */
package unnamed;

import android.view.View;

public interface OnPositionViewListener {
    
    public void onPositionViewReady(int actionId, View view);
    
}
