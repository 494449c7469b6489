package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketRootTipDialog;

/**
 * Click listener that gets AppSettings for the dialog, closes the dialog, and runs the root
 * request as a RootCheckTask through TaskExecutor.
 */
public class RootTipRootListener implements View.OnClickListener {

	final MarketRootTipDialog dialog;

	public RootTipRootListener(final MarketRootTipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// Obtained while the dialog is still open; it is then passed to the task.
		final AppSettings rootManager = AppSettings.getInstance(dialog);

		dialog.finish();

		TaskExecutor.execute(new RootCheckTask(this, rootManager));

	}

}
