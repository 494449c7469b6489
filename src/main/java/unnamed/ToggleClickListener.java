/*
 * Click listener that asks the transactions activity to show the soft keyboard for its password
 * input field, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AccountTransactionsActivity;

public class ToggleClickListener implements android.view.View.OnClickListener
{

	public ToggleClickListener(AccountTransactionsActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		AccountTransactionsActivity.showSoftKeyboardFor(activity, AccountTransactionsActivity.getPwdInput(activity));
	}

	final AccountTransactionsActivity activity;
}
