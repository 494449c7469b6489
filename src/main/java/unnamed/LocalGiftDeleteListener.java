/*
 * Handles confirmation of a gift deletion on the local gift screen. For the selected tab, it walks
 * that page's adapter items. Each hot gift is dropped from the gift manager's cache and gathered
 * into the activity's selected-gift list. The page list is then reread from the gift manager and
 * pushed to the adapter. If the page ends up empty, the tabs and page are refreshed. Finally a
 * sync task is queued that sends the gathered gifts in a request.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.LocalGiftActivity;
import com.azyx.R;

import java.util.Iterator;
import java.util.List;

public class LocalGiftDeleteListener implements DialogInterface.OnClickListener {
	final LocalGiftActivity activity;
	public LocalGiftDeleteListener(LocalGiftActivity localGiftActivity) {
		activity = localGiftActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Tab 0 pairs with adapter0 and type-2 gifts; tab 1 pairs with adapter1 and type-1 gifts.
		// Any other tab, or a tab whose adapter is null, does nothing.
		switch (LocalGiftActivity.getSelectedTab(activity)) {
		case 0:
			if (LocalGiftActivity.getAdapter0(activity) != null) {
				// Cleared first so that the sync task queued below sends only gifts gathered on
				// this click.
				LocalGiftActivity.getSelectedGifts(activity).clear();
				List list = LocalGiftActivity.getAdapter0(activity).getItems();
				Iterator iterator = list.iterator();
				do {
					if (!iterator.hasNext())
						break;
					GiftInfo giftinfo = (GiftInfo)iterator.next();
					// Only items flagged hot are removed. For example, with three items of which
					// one is hot, one gift is removed from the cache and added for sending.
					if (giftinfo.isHot()) {
						LocalGiftActivity.getGiftManager(activity).removeGiftFromCache(giftinfo);
						LocalGiftActivity.getSelectedGifts(activity).add(giftinfo);
					}
				} while(true);
				// The success toast is shown before the request is even queued, so it does not
				// reflect the request's outcome.
				activity.showToastSafe(activity.getString(R.string.local_gift_toast_del_succes), 0);
				LocalGiftActivity.setLocalType2Gifts(activity, LocalGiftActivity.getGiftManager(activity).getLocalType2Gifts());
				LocalGiftActivity.getAdapter0(activity).updateItems(LocalGiftActivity.getLocalType2Gifts(activity));
				// An empty reloaded list leads to a gift list update, a tab rebuild and a page
				// refresh, but only when a tab page controller exists.
				if (LocalGiftActivity.getLocalType2Gifts(activity).size() <= 0 && LocalGiftActivity.getTabPageController(activity) != null) {
					LocalGiftActivity.updateGiftList(activity, LocalGiftActivity.getLocalType2Gifts(activity));
					LocalGiftActivity.updateTabs(activity);
					LocalGiftActivity.getTabPageController(activity).refreshPage();
					LocalGiftActivity.getTabPageController(activity).onPageLoaded();
				}
				// Queued after the UI update; the task reads the selected-gift list only when it
				// runs.
				HighPriorityTaskQueue.execute(new GiftDeleteSyncTask(this));
			}
			break;

		case 1:
			if (LocalGiftActivity.getAdapter1(activity) != null) {
				LocalGiftActivity.getSelectedGifts(activity).clear();
				List list = LocalGiftActivity.getAdapter1(activity).getItems();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					GiftInfo giftinfo = (GiftInfo)iterator.next();
					if (giftinfo.isHot()) {
						LocalGiftActivity.getGiftManager(activity).removeGiftFromCache(giftinfo);
						LocalGiftActivity.getSelectedGifts(activity).add(giftinfo);
					}
				}

				activity.showToastSafe(activity.getString(R.string.local_gift_toast_del_succes), 0);
				LocalGiftActivity.setLocalType1Gifts(activity, LocalGiftActivity.getGiftManager(activity).getLocalType1Gifts());
				LocalGiftActivity.getAdapter1(activity).updateItems(LocalGiftActivity.getLocalType1Gifts(activity));
				if (LocalGiftActivity.getLocalType1Gifts(activity).size() <= 0 && LocalGiftActivity.getTabPageController(activity) != null) {
					LocalGiftActivity.updateGiftList(activity, LocalGiftActivity.getLocalType1Gifts(activity));
					LocalGiftActivity.updateTabs(activity);
					LocalGiftActivity.getTabPageController(activity).refreshPage();
					LocalGiftActivity.getTabPageController(activity).onPageLoaded();
				}
				// Tab 1 queues GiftRefreshSyncTask, whose path code does not depend on the tab.
				HighPriorityTaskQueue.execute(new GiftRefreshSyncTask(this));
			}
			break;
		}
	
	}
	
}
