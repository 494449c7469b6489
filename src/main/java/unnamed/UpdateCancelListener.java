package unnamed;

import android.view.View;

import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketUpdateDialog;

/**
 * Click listener for the update dialog's cancel button. For a forced update it calls
 * exitMarket(true); otherwise it only closes the dialog.
 */
public class UpdateCancelListener implements View.OnClickListener {

	final MarketUpdateDialog dialog;
	final MarketUpdateInfo info;

	public UpdateCancelListener(final MarketUpdateDialog dialog,
			final MarketUpdateInfo info) {
		this.dialog = dialog;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		if(info.isForceUpdate()){
			dialog.exitMarket(true);
		}else{
			dialog.finish();
		}
	}

}
