/*
 * Keeps the application only to reach the DatabaseManager singleton. Each run makes one
 * copyDatabase call, whose effects belong to that manager.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

/**
 * Start-up step off the main thread: puts the clean-up database bundled in the assets in place
 * (or replaces an older copy).
 */
public class AssetInitTask implements Runnable {

	final MarketApplication app;

	public AssetInitTask(MarketApplication app) {
		this.app = app;
	}

	@Override
	public void run() {
		DatabaseManager.getInstance(app).copyDatabase();
	}
}
