/*
 * Posted by SameAuthorEventListener with the event arguments. It treats args[0] as the loaded app
 * list and hands it to the activity's adapter. A null or empty list, or a missing adapter, is
 * skipped.
 */
package unnamed;

import com.priravan.market.ui.SameAuthorActivity;

import java.util.List;

class SameAuthorDataRunnable implements Runnable {

	final SameAuthorEventListener listener;

	final Object[] args;

	SameAuthorDataRunnable(SameAuthorEventListener listener, Object[] args) {
		this.listener = listener;
		this.args = args;
	}

	@Override
	public void run() {
		List itemList = (List) args[0];
		if (itemList != null && itemList.size() > 0
				&& SameAuthorActivity.getAdapter(listener.activity) != null) {
			SameAuthorActivity.getAdapter(listener.activity).updateItems(itemList);
		}
	}

}
