/*
 * Validates the entered phone number and checks the network before submitting. Only after both
 * pass does it record a tracking event, show a non-cancelable wait dialog and hand a
 * PhoneSubmitTask to TaskExecutor. That task dismisses the wait dialog.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.MarketPrizePhoneDialog;
import com.azyx.R;

import java.util.regex.Pattern;

public class PrizePhoneSubmitListener implements View.OnClickListener {

	final MarketPrizePhoneDialog dialog;
	
	public PrizePhoneSubmitListener(final MarketPrizePhoneDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// The empty check comes first so an empty entry gets the input hint instead of the format
		// error.
		if (StringUtils.isEmpty(MarketPrizePhoneDialog.getContentDialog(dialog).getPhoneText())) {
			dialog.showToastSafe(dialog.getThemeString(R.string.immediately_register_cellphone_input_hint),Toast.LENGTH_SHORT);
			return;
		}

		// Exactly 11 digits are accepted; a 10- or 12-digit entry, or one with spaces or a plus
		// sign, is rejected.
		if (!Pattern.matches("^\\d{11}$",MarketPrizePhoneDialog.getContentDialog(dialog).getPhoneText())) {
			dialog.showToastSafe(dialog.getThemeString(R.string.cellphone_num_incorrect),Toast.LENGTH_SHORT);
			return;
		}

		// Checked before the wait dialog is shown, so no dialog is left open when there is no
		// network.
		if (MarketApplication.isNetworkUnavailable()) {
			dialog.showToastSafe(dialog.getThemeString(R.string.network_retry),Toast.LENGTH_SHORT);
			return;
		}

		//行为分析
		if (MarketPrizePhoneDialog.getFrom(dialog) == 1) {
			NavigationPath.track(39387137);
		} else {
			NavigationPath.track(39452673);
		}


		//显示等待框dialog
		final LoadingDialog progressDialog = new LoadingDialog(dialog);
		// Not cancelable, so it stays on screen until PhoneSubmitTask dismisses it after the
		// request.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(R.string.waiting);
		progressDialog.show();

		TaskExecutor.execute(new PhoneSubmitTask(this, progressDialog));
	
	}

}
