/*
 * Runnable that rebuilds the update dialog's content view and labels its positive button
 * install_now. UpdateButtonTextTask does the same with the update_now label.
 */
package unnamed;

import com.priravan.market.ui.MarketUpdateDialog;
import com.azyx.R;

public class InstallButtonTextTask implements Runnable {

	final MarketUpdateDialog dialog;

	public InstallButtonTextTask(final MarketUpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.getDialogView().setContentView(MarketUpdateDialog.callBuildContentView(dialog));
		dialog.getDialogView().setPositiveText(R.string.install_now);

	}

}
