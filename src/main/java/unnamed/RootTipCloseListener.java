package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketRootTipDialog;

/**
 * Click listener that closes the root tip dialog.
 */
public class RootTipCloseListener implements View.OnClickListener {

	final MarketRootTipDialog dialog;
	
	public RootTipCloseListener(final MarketRootTipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.finish();
	}

}
