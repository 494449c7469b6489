/*
 * Runnable that asks the transactions activity to show the soft keyboard for the given text field,
 * so that call can be posted to run later.
 */
package unnamed;

import android.widget.EditText;

import com.priravan.market.ui.AccountTransactionsActivity;

public class EditTextUpdater implements Runnable
{
	public EditTextUpdater(AccountTransactionsActivity activity, EditText text)
	{
		this.activity = activity;
		this.text = text;
	}

	public void run()
	{
		AccountTransactionsActivity.showSoftKeyboardFor(activity, text);
	}

	final AccountTransactionsActivity activity;
	final EditText text;
}
