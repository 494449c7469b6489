/*
 * Runnable for a registration that ran out of time. It cancels pending account requests, dismisses
 * the progress dialog and shows the timeout toast. It then resets the register type and category
 * flags and posts a reset of the register button label.
 */
package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

public class RegisterTimeoutTask implements Runnable
{
	public RegisterTimeoutTask(final AccountTransactionsActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		AccountService.cancelPending();
		activity.dismissDialogSafe(AccountTransactionsActivity.getDialogId(activity));
		activity.showToastSafe(R.string.register_faild_overtime, 1);
		activity.getIntent().getParcelableExtra("PAGE_DATA");
		activity.getIntent().getIntExtra("PAGE_TYPE", -1);
		AccountTransactionsActivity.setRegisterType(activity, 0);
		AccountTransactionsActivity.setFromCategory(activity, true);
		activity.post(new RegisterButtonUpdater(this));
	}

	final AccountTransactionsActivity activity;
}
