/*
 * Click handler SearchHotItem attaches to its root view. It forwards each click to the item's
 * HotItemListener and does nothing while none is set.
 */
package unnamed;

import android.view.View;

class HotItemClickListener implements View.OnClickListener {
	final SearchHotItem item;

	HotItemClickListener(SearchHotItem searchhotitem) {
		item = searchhotitem;
	}

	@Override
	public void onClick(View v) {
		if (item.listener != null)
			item.listener.onHotItemClick(item);		
	}
}
