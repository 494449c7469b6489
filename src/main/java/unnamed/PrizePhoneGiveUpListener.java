package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.ui.MarketGiveUpWriteDialog;
import com.priravan.market.ui.MarketPrizePhoneDialog;

/**
 * Click listener that opens MarketGiveUpWriteDialog with the phone dialog's origin value as
 * EXTRA_FROM and the NEW_TASK flag. It then finishes the phone dialog, so only the give-up screen
 * remains.
 */
public class PrizePhoneGiveUpListener implements View.OnClickListener {

	final MarketPrizePhoneDialog dialog;
	
	public PrizePhoneGiveUpListener(final MarketPrizePhoneDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(dialog,MarketGiveUpWriteDialog.class);
		intent.putExtra("EXTRA_FROM", MarketPrizePhoneDialog.getFrom(dialog));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.startActivity(intent);
		dialog.finish();
	}

}
