/*
 * Click handler that records a behavior event with value 4, under a key that depends on whether
 * the update is forced. It then either exits the market or finishes the dialog.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketUpdateDialog;

/**
 * The update dialog's second button. A normal update is put off and the dialog closes; a forced
 * one cannot be put off, so the market exits, as the force-update screen does.
 */
public class UpdateSecondaryClickListener implements View.OnClickListener {

	final MarketUpdateDialog dialog;
	final MarketUpdateInfo info;

	public UpdateSecondaryClickListener(MarketUpdateDialog dialog, MarketUpdateInfo info) {
		this.dialog = dialog;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		if (info.isForceUpdate()) {
			BehaviorAnalyzer.getInstance(dialog).recordEvent("MARKET_UPDATE_FORCE", 4);
			dialog.exitMarket(true);
		} else {
			BehaviorAnalyzer.getInstance(dialog).recordEvent("MARKET_UPDATE", 4);
			dialog.finish();
		}
	}
}
