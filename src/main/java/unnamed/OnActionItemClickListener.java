/*
 * Callback that receives the DialogHolder of a clicked action item; the view's tag holds its
 * ActionItemData.
 */
package unnamed;

import android.view.View;

public interface OnActionItemClickListener {

	public void onActionItemClick(View view);
	
}
