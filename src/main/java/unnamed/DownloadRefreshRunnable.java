/*
 * Deferred step for the download screen that switches the tab view to tab 1 only when tabIndex is
 * 0 and count is above 0. For example, (0, 3) switches, while (0, 0) and (1, 5) do nothing.
 */
package unnamed;

import com.priravan.market.ui.DownloadActivity;

public class DownloadRefreshRunnable implements Runnable {

	final int tabIndex;
	final DownloadActivity activity;
	final int count;
	
	public DownloadRefreshRunnable(DownloadActivity downloadActivity, int tab, int itemCount)
	{
		activity = downloadActivity;
		tabIndex = tab;
		count = itemCount;
    }
	
	@Override
	public void run() {
		if (tabIndex == 0 && count > 0) DownloadActivity.getTabView(activity).setSelectedTab(1, false);
	}

}
