/*
 * Runnable posted by refreshAppInfo; calls the owner's refreshStateFor(null) when run.
 */
package unnamed;

class ScheduleRefreshTask2 implements Runnable {

	final DownloadAppItemHolder owner;

	ScheduleRefreshTask2(DownloadAppItemHolder holder) {
		owner = holder;
	}

	@Override
	public void run() {
		owner.refreshStateFor((Integer) null);
	}
}
