/*
 * Runnable that copies the current score from TaskPointManager into the prize counter of the user
 * panel's menu view.
 */
package unnamed;

import com.priravan.market.ui.AccountPersonalActivity;

public class PersonalPrizeRefresher implements Runnable
{
	public PersonalPrizeRefresher(AccountPersonalActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		AccountPersonalActivity.getUserPanel(activity).getMenuView().updateCount(ItemType.PRIZE,
				TaskPointManager.getInstance().getScore());
	}

	final AccountPersonalActivity activity;
}
