/*
 * Routes list events for the newest tab to EbookTabPage.newAdapter: two or more args update items
 * and banner from args[0] and args[1], one arg updates items only, and events are dropped until
 * the adapter exists.
 */
package unnamed;

import java.util.List;

class EbookNewCallback implements EventSink {

	final EbookTabPage owner;

	EbookNewCallback(EbookTabPage owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(int eventId, Object... args) {
		if (args != null && owner.newAdapter != null) {
			if (args.length >= 2) {
				owner.newAdapter.updateItemsAndBanner((List) args[0], (List) args[1]);
			} else if (args.length >= 1) {
				owner.newAdapter.updateItems((List) args[0]);
			}
		}
	}

	@Override
	public void getCacheFilePrefix() {
	}

}
