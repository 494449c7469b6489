/*
 * Writes a new download state, then updates the cache and syncs on a non-negative result, or
 * deletes the download on a negative one. A pending restart marker for the aid is consumed and
 * skips the write.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadStateUpdateTask implements Runnable {

	final DownloadCache owner;
	final DownloadInfo info;
	final int state;

	DownloadStateUpdateTask(DownloadCache cache, DownloadInfo info, int i) {
		owner = cache;
		this.info = info;
		state = i;
	}

	@Override
	public void run() {
		if (owner.restartIds.contains(info.getAid())) {
			owner.restartIds.remove(Long.valueOf(info.getAid()));
		} else if (owner.getDownloadManager().updateIntWithArgs(
				"download_state", state,
				"aid", info.getAid()) >= 0) {
			owner.updateCache(info, state, true, true);
			owner.syncDownload(info, false, false);
		} else {
			owner.deleteDownload(info.getAid());
		}
	}
}
