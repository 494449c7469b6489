package unnamed;

import com.priravan.market.ui.MarketUpdateDialog;
import com.azyx.R;

/**
 * Runnable that rebuilds the update dialog's content view and labels its positive button
 * update_now.
 */
public class UpdateButtonTextTask implements Runnable {

	final MarketUpdateDialog dialog;

	public UpdateButtonTextTask(final MarketUpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.getDialogView().setContentView(MarketUpdateDialog.callBuildContentView(dialog));
		dialog.getDialogView().setPositiveText(R.string.update_now);

	}

}
