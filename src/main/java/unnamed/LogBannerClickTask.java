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
		final String policy = banner.getPackageName() + " and source =" + banner.getVersionCode();
		DeletedBannerDao2.getInstance(AppManager.getContext(manager))
		    .deleteWhere("aid =" + policy);
	}
}
