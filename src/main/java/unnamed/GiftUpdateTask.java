/*
 * Runnable that asks GiftManager, obtained for the adapter's activity, to copy one gift's code.
 * MoreGiftsListAdapter posts it when a gift is added.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

class GiftUpdateTask implements Runnable {

	final MoreGiftsListAdapter adapter;
	final GiftInfo info;

	GiftUpdateTask(MoreGiftsListAdapter adapter, GiftInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void run() {
		GiftManager.getInstance(adapter.activity).copyGiftCode(info, adapter.getActivity());
	}

}
