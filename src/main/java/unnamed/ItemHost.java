/*
 * An item that supplies its view and is told when it is shown or hidden.
 */
package unnamed;

import android.view.View;

public interface ItemHost {
	public void onShow();
	
	public void onHide();
	
	public View getItemView();
}
