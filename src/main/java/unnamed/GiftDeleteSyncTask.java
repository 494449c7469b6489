/*
 * Builds and runs a DeleteGiftsRequest for the gifts that the owning LocalGiftDeleteListener
 * gathered. The request path is the activity's category key, a comma, and a code chosen by the
 * selected tab.
 */
package unnamed;

import com.priravan.market.ui.LocalGiftActivity;

class GiftDeleteSyncTask implements Runnable {
	final LocalGiftDeleteListener parent;

	GiftDeleteSyncTask(LocalGiftDeleteListener localgiftdeletelistener) {
		parent = localgiftdeletelistener;
	}

	public void run() {
		DeleteGiftsRequest deletegiftsrequest = new DeleteGiftsRequest(parent.activity);
		// Tab 0 and tab 1 each use their own path code. For any other tab, no path is set before
		// execute.
		if (LocalGiftActivity.getSelectedTab(parent.activity) == 0)
			deletegiftsrequest.setPath((new StringBuilder()).append(LocalGiftActivity.getCategoryKey(parent.activity)).append(",")
					.append(24182787).toString());
		else if (LocalGiftActivity.getSelectedTab(parent.activity) == 1)
			deletegiftsrequest.setPath((new StringBuilder()).append(LocalGiftActivity.getCategoryKey(parent.activity)).append(",")
					.append(24248323).toString());
		// The selected-gift list is read when run executes and is passed as the request's only
		// argument.
		deletegiftsrequest.setRequestArgs(new Object[] { LocalGiftActivity.getSelectedGifts(parent.activity) }).execute();
	}
}
