package unnamed;

import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketUpdateDialog;

/**
 * Runnable that binds update info into the dialog through callBindUpdateInfo; MarketUpdateCallback
 * posts it after storing that info.
 */
class UpdateInfoShowTask implements Runnable {

	final MarketUpdateCallback callback;
	final MarketUpdateInfo info;

	UpdateInfoShowTask(MarketUpdateCallback callback, MarketUpdateInfo info) {
		this.callback = callback;
		this.info = info;
	}

	@Override
	public void run() {
		MarketUpdateDialog.callBindUpdateInfo(callback.dialog, info);

	}

}
