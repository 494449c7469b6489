package unnamed;

import com.priravan.market.ui.MarketPrizeGiftDialog;

/**
 * Runnable that refreshes the prize gift dialog's button text through
 * MarketPrizeGiftDialog.callUpdateButtonText.
 */
public class PrizeGiftDialogTask implements Runnable {

	final MarketPrizeGiftDialog dialog;

	public PrizeGiftDialogTask(final MarketPrizeGiftDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		MarketPrizeGiftDialog.callUpdateButtonText(this.dialog);
	}

}
