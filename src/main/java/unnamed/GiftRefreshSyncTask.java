/*
 * Sends the same kind of request as GiftDeleteSyncTask, but with one fixed path code whatever the
 * tab. It builds a DeleteGiftsRequest with path "category key, comma, code", passes the selected
 * gifts, and executes it.
 */
package unnamed;

import com.priravan.market.ui.LocalGiftActivity;

class GiftRefreshSyncTask implements Runnable {
	final LocalGiftDeleteListener parent;

	GiftRefreshSyncTask(LocalGiftDeleteListener localgiftdeletelistener) {
		parent = localgiftdeletelistener;
	}

	public void run() {
		DeleteGiftsRequest deletegiftsrequest = new DeleteGiftsRequest(parent.activity);
		deletegiftsrequest.setPath((new StringBuilder()).append(LocalGiftActivity.getCategoryKey(parent.activity)).append(",")
				.append(24117251).toString());
		deletegiftsrequest.setRequestArgs(new Object[] { LocalGiftActivity.getSelectedGifts(parent.activity) }).execute();
	}
}
