package unnamed;

import com.priravan.market.model.DownloadInfo;

/**
 * Removes a download's record on behalf of DownloadCache while holding that aid's lock, released
 * in finally on every path. A pending restart marker is consumed and ends the task. When retry is
 * set, the queued task is cancelled, or the aid is marked so its task stops later. The row is
 * deleted, thread records optionally cleared, the cache entry dropped, and the next download
 * optionally started.
 */
class DownloadCompleteTask implements Runnable {

	final DownloadCache owner;
	final DownloadInfo info;
	final boolean retry;
	final boolean clearFlag;
	final boolean checkFlag;

	DownloadCompleteTask(DownloadCache cache, DownloadInfo info, boolean isPaused,
			boolean removeApkFiles, boolean startNext) {
		owner = cache;
		this.info = info;
		retry = isPaused;
		clearFlag = removeApkFiles;
		checkFlag = startNext;
	}

	@Override
	public void run() {
		owner.lockDownload(info.getAid());
		try {
		if (owner.restartIds.contains(info.getAid())) {
			owner.restartIds.remove(Long.valueOf(info.getAid()));
			return;
		}
		if (retry) {
			if (!DownloadTaskQueue.cancelTask(info.getAid())) {
				// The queued task could not be cancelled, so the marker makes the next task run
				// for this aid exit early.
				owner.restartIds.add(Long.valueOf(info.getAid()));
			}
		}
		if (owner.getDownloadManager().deleteWithArgs("aid",
				Long.valueOf(info.getAid())) >= 0) {
			if (clearFlag) {
				DownloadThreadDao.getInstance(owner.context).deleteByAid(
						info.getAid());
			}
			owner.deleteCache(info, true);
		}
		if (retry) {
			owner.deleteDownload(info.getAid());
			if (checkFlag) {
				owner.startNextDownload();
			}
		}
		} finally {
			owner.unlockDownload(info.getAid());
		}
	}
}
