/*
 * Routes list events for the hottest tab to EbookTabPage.hotestAdapter: two or more args update
 * items and banner from args[0] and args[1], and a single arg updates items only. Events that
 * arrive before the adapter exists are dropped.
 */
package unnamed;

import java.util.List;

class EbookHotestCallback implements EventSink {

	final EbookTabPage owner;

	EbookHotestCallback(EbookTabPage owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(int eventId, Object... args) {
		if (args != null && owner.hotestAdapter != null) {
			if (args.length >= 2) {
				owner.hotestAdapter.updateItemsAndBanner((List) args[0], (List) args[1]);
			} else if (args.length >= 1) {
				owner.hotestAdapter.updateItems((List) args[0]);
			}
		}
	}

	@Override
	public void getCacheFilePrefix() {
	}

}
