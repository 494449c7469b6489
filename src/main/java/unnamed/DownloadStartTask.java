/*
 * Sets a download to state 3 on behalf of DownloadCache while holding that aid's lock. A pending
 * restart marker is consumed and ends the task early. When retry is set, the queued task is
 * cancelled or marked to stop. A successful state write updates the cache and notifies the state
 * change. A retry then deletes the download and optionally starts the next one.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadStartTask implements Runnable {

	final DownloadCache owner;
	final DownloadInfo info;
	final boolean retry;
	final boolean flag;

	DownloadStartTask(DownloadCache cache, DownloadInfo info, boolean isRetry,
			boolean startNext) {
		owner = cache;
		this.info = info;
		retry = isRetry;
		this.flag = startNext;
	}

	@Override
	public void run() {
		owner.lockDownload(info.getAid());
		if (owner.restartIds.contains(info.getAid())) {
			owner.restartIds.remove(Long.valueOf(info.getAid()));
			// The lock is released by hand on both exit paths, this early return and the end of
			// run.
			owner.unlockDownload(info.getAid());
			return;
		}
		if (retry) {
			if (!DownloadTaskQueue.cancelTask(info.getAid())) {
				owner.restartIds.add(Long.valueOf(info.getAid()));
				Logger.debug("add mFutureDownloadTasks :"
						+ owner.restartIds.size() + "," + info.getAppName());
			}
		}
		if (owner.getDownloadManager().updateIntWithArgs(
				"download_state", 3,
				"aid", info.getAid()) >= 0) {
			owner.updateCache(info, 3, true, true);
			DownloadManager2.getInstance(owner.context).notifyStateChanged(
					info, 1, true);
		}
		if (retry) {
			owner.deleteDownload(info.getAid());
			if (flag) {
				owner.startNextDownload();
			}
		}
		owner.unlockDownload(info.getAid());
	}
}
