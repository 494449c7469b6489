/*
 * Runnable posted on package changes; calls the owner's refreshStateFor(null).
 */
package unnamed;

class PackageRefreshTask implements Runnable {

	final DownloadAppItemHolder owner;

	PackageRefreshTask(DownloadAppItemHolder holder) {
		owner = holder;
	}

	@Override
	public void run() {
		owner.refreshStateFor((Integer) null);
	}
}
