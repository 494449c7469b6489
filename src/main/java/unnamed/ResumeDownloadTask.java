/*
 * Updates the access time for the download's id through BookshelfDao. Only when that reports a
 * changed row does it reload the completed list and call notifyDownloadChanged for that id.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class ResumeDownloadTask implements Runnable {

	final DownloadListAdapter outer;
	final DownloadInfo info;

	ResumeDownloadTask(DownloadListAdapter downloadlistadapter,
			DownloadInfo info) {
		outer = downloadlistadapter;
		this.info = info;
	}

	@Override
	public void run() {
		int count = BookshelfDao.getInstance(outer.getActivity()).updateAccessTime(
				info.getBytesDownloaded());
		if (count != 0) {
			DownloadManager2.getInstance(outer.getActivity()).getCompletedList();
			DownloadManager2.getInstance(outer.context)
					.notifyDownloadChanged(info.getBytesDownloaded());
		}
	}
}
