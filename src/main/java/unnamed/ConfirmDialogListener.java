/*
 * Dialog button listener that asks the personal account activity to start its logout, whichever
 * button it is attached to.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.AccountPersonalActivity;

public class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{

	public ConfirmDialogListener(AccountPersonalActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		AccountPersonalActivity.triggerLogout(activity);
	}

	final AccountPersonalActivity activity;
}
