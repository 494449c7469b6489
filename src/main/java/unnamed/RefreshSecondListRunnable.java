/*
 * Reloads the finished-downloads tab. After refreshing the tab titles, it sets the delete-all text
 * to the formatted total size. It selects tab 1 and reloads its page when the count falls to 0
 * from above or rises from 0 to 1. It then stores the count and updates the adapter, and any
 * exception is logged.
 */
package unnamed;

import java.util.List;

class RefreshSecondListRunnable implements Runnable {

	final DownloadListAdapter outer;

	RefreshSecondListRunnable(DownloadListAdapter downloadlistadapter) {
		outer = downloadlistadapter;
	}

	@Override
	public void run() {
		try {
			outer.owner.getTabAdapter().notifyDataSetChanged();
			List downList = outer.downloadManager
					.getFinishedDownloads(true);
			outer.owner.setDelAllText(outer.owner
					.formatTotalSize(downList));
			StateFrameLayout loading = (StateFrameLayout) outer.owner
					.getPageAdapter().getItem(1);
			if ((downList.size() == 0 && loading != null && outer.owner
					.getDownloadedCount() > 0)
					|| (downList.size() == 1 && outer.owner
							.getDownloadedCount() == 0)) {
				outer.owner.setSelectedTab(1, false);
				if (loading != null) {
					loading.load();
				}
			}
			outer.owner.setDownloadedCount(downList.size());
			outer.updateItems(downList);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
