/*
 * Runnable that acts on pending flags of the personal account screen. It opens the task page if a
 * result was pending and shows the redeem dialog for the selected item if a refresh was needed. It
 * then clears both flags and dismisses any waiting dialog.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.ui.AccountPersonalActivity;

public class PersonalStateReset implements Runnable
{
	public PersonalStateReset(final AccountPersonalActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		if (AccountPersonalActivity.isResultPending(activity))
		{
			TaskManager.getInstance(activity).openTaskPage(activity);
		}
		// Both flags are cleared whether or not they were set, so each pending action fires at
		// most once per run.
		AccountPersonalActivity.setResultPending(activity, false);
		if (AccountPersonalActivity.isNeedRefresh(activity))
		{
			TaskPointManager.getInstance().showRedeemDialog(activity,
					TaskPointManager.getInstance().getSelectedItem());
		}
		AccountPersonalActivity.setNeedRefresh(activity, false);
		if (AccountPersonalActivity.getWaitingDialog(activity) != null)
		{
			AccountPersonalActivity.getWaitingDialog(activity).dismiss();
			// Clearing the field stops a later run from dismissing the same dialog again.
			AccountPersonalActivity.setWaitingDialog(activity, null);
		}
	}

	final AccountPersonalActivity activity;
}
