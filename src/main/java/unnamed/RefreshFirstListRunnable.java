/*
 * Reloads the unfinished-downloads tab. It refreshes the tab titles, fetches the unfinished
 * downloads, and selects tab 0 and reloads its page when the count falls to 0 from above or rises
 * from 0 to 1. It then stores the count, updates the continue button and passes the list to the
 * adapter; exceptions are logged.
 */
package unnamed;

import java.util.List;

class RefreshFirstListRunnable implements Runnable {

	final DownloadListAdapter outer;

	RefreshFirstListRunnable(DownloadListAdapter downloadlistadapter) {
		outer = downloadlistadapter;
	}

	@Override
	public void run() {
		try {
			outer.owner.getTabAdapter().notifyDataSetChanged();
			List downList = outer.downloadManager
					.getUnfinishedDownloads();
			if (downList != null) {
				StateFrameLayout loading = (StateFrameLayout) outer.owner
						.getPageAdapter().getItem(0);
				if ((downList.size() == 0 && loading != null && outer.owner.getDownloadingCount() > 0)
						|| (downList.size() == 1 && outer.owner
								.getDownloadingCount() == 0)) {
					outer.owner.setSelectedTab(0, false);
					if (loading != null) {
						loading.load();
					}
				}
				outer.owner.setDownloadingCount(downList.size());
				outer.owner.updateContinueButton();
				outer.updateItems(downList);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
