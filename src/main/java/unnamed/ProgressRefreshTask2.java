/*
 * Runnable posted for install and download events; calls the owner's refreshStateFor(null).
 */
package unnamed;

class ProgressRefreshTask2 implements Runnable {

	final DownloadAppItemHolder owner;

	ProgressRefreshTask2(DownloadAppItemHolder holder) {
		owner = holder;
	}

	@Override
	public void run() {
		owner.refreshStateFor((Integer) null);
	}
}
