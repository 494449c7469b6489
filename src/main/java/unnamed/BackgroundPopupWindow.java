/*
 * Popup window tied to the transactions screen; each time it is dismissed, it resets the account
 * dropdown's background to the pop-up selector drawable.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

public class BackgroundPopupWindow extends PopupWindow
{

	public BackgroundPopupWindow(AccountTransactionsActivity activity, View contentView, int width, int height, boolean focusable)
	{
		super(contentView, width, height, focusable);
		this.activity = activity;
	}

	public void dismiss()
	{
		super.dismiss();
		// Runs after the base dismiss, so the dropdown goes back to its closed look every time the
		// popup closes.
		AccountTransactionsActivity.getAccountDropdown(activity).setBackgroundDrawable(activity.getResDrawable(R.drawable.ic_pop_up_selector));
	}

	final AccountTransactionsActivity activity;
}
