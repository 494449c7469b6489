/*
 * Redraws one download row by calling its refresh method once the runnable is posted and run.
 */
package unnamed;

class RefreshItemRunnable implements Runnable {

	final DownloadListAdapter outer;
	final DownloadItemView holder;

	RefreshItemRunnable(DownloadListAdapter downloadlistadapter,
			DownloadItemView downloaditemview) {
		outer = downloadlistadapter;
		holder = downloaditemview;
	}

	@Override
	public void run() {
		holder.refresh();
	}
}
