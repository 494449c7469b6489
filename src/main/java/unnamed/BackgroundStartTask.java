/*
 * Runs four loading steps in a fixed order on the calling thread. Each step starts only after the
 * previous one returns, so an exception in one skips the steps after it.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;

/**
 * Start-up step off the main thread: loads the banner records and the pop-up banners, so that the
 * home pages find them ready, refreshes the pop-up ads that a later start shows and the exit ad.
 */
public class BackgroundStartTask implements Runnable {

	final MarketApplication app;

	public BackgroundStartTask(MarketApplication app) {
		this.app = app;
	}

	@Override
	public void run() {
		AppManager manager = AppManager.getInstance(app);
		manager.loadBanners();
		manager.loadPopBanners();
		PopAdManager.getInstance(app).refreshAds();
		BackAdManager.getInstance(app).refresh();
	}
}
