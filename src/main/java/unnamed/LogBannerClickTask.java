/*
 * Reloads banners, then deletes rows from the deleted-banner table whose aid column equals the
 * banner's package name and whose source column equals its version code.
 */
package unnamed;

import com.priravan.market.control.AppManager;

public class LogBannerClickTask implements Runnable {
	final AppManager manager;
	final BaseInfo banner;
	public LogBannerClickTask(AppManager manager, BaseInfo baseInfo) {
	    this.manager = manager;
	    banner = baseInfo;
	}

	@Override
	public void run() {
		manager.loadBanners();
		// Any throwable from the database is logged, so a failed delete never leaves run.
		try {
			AnzhiDbHelper.getInstance(AppManager.getContext(manager)).getWritableDatabase().delete(
			    DeletedBannerDao2.getInstance(AppManager.getContext(manager)).getTableName(), "aid = ? and source = ?",
			    new String[] { String.valueOf(banner.getPackageName()), String.valueOf(banner.getVersionCode()) });
		} catch (Throwable t) {
			Logger.logException(t);
		}
	}
}
