/*
 * Click listener that closes the personal account activity by calling finish, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AccountPersonalActivity;

public class FinishClickListener implements android.view.View.OnClickListener
{

	public FinishClickListener(AccountPersonalActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.finish();
	}

	final AccountPersonalActivity activity;
}
