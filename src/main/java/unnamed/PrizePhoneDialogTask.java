package unnamed;

import com.priravan.market.ui.MarketPrizePhoneDialog;

/**
 * Phone entry form built on the given activity and tied to the prize phone dialog; hasSubmitButton
 * returns false, so it has no submit button of its own.
 */
public class PrizePhoneDialogTask extends PrizePhoneForm {

	final MarketPrizePhoneDialog dialog;

	public PrizePhoneDialogTask(final MarketPrizePhoneDialog dialog,
			final MarketActivity activity) {
		super(activity);
		this.dialog = dialog;
	}
	
	@Override
	protected boolean hasSubmitButton() {
		return false;
	}

}
