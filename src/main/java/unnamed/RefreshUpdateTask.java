package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MarketUpdateDialog;

/**
 * Runnable that asks AppManager to check for a market update immediately, passing false.
 */
public class RefreshUpdateTask implements Runnable {

	final MarketUpdateDialog dialog;
	final AppManager manager;

	public RefreshUpdateTask(final MarketUpdateDialog dialog,
			final AppManager manager) {
		this.dialog = dialog;
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.checkMarketUpdateNow(false);
	}

}
