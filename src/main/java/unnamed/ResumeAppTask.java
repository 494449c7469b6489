/*
 * Updates the bookshelf access time for the app's aid. On a non-zero result, it loads the
 * completed list before notifying a change for that same aid.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * Runs through TaskExecutor. Listeners are notified only when updateAccessTime returns a non-zero
 * value.
 */
class ResumeAppTask implements Runnable {
	final DownloadAppItemHolder owner;
	final AppInfo appInfo;

	ResumeAppTask(DownloadAppItemHolder holder, AppInfo appinfo) {
		owner = holder;
		appInfo = appinfo;
	}

	@Override
	public void run() {
		BookshelfDao bookhelfdao = BookshelfDao.getInstance(owner.getHost());
		if (bookhelfdao.updateAccessTime(appInfo.getAid()) != 0) {
			DownloadManager2.getInstance(owner.getHost()).getCompletedList();
			DownloadManager2.getInstance(owner.getHost()).notifyDownloadChanged(
					appInfo.getAid());
		}
	}
}
