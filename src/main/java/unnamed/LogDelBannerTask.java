/*
 * Reloads banners, then records the banner in the deleted-banner table through its DAO and logs
 * the id returned by insert.
 */
package unnamed;

import com.priravan.market.control.AppManager;

public class LogDelBannerTask implements Runnable {
	final AppManager manager;
	final BaseInfo banner;

	public LogDelBannerTask(AppManager manager, BaseInfo baseInfo) {
    this.manager = manager;
    banner = baseInfo;
	}

	@Override
	public void run() {
		manager.loadBanners();
		long resultId = DeletedBannerDao2.getInstance(AppManager.getContext(manager)).insert(banner);
		Logger.error("add delbanner count " + resultId + ", banner " + banner);
	}
}
