/*
 * Pushes TaskPointManager's current point items into the account screen's menu view. The menu view
 * must already exist when this runs.
 */
package unnamed;

import com.priravan.market.ui.AccountPersonalActivity;

/**
 * 触发刷新福利点item
 *
 * @see Runnable
 */
public class AccountPersonalLoadRunnable implements Runnable {
	final AccountPersonalActivity activity;

	public AccountPersonalLoadRunnable(AccountPersonalActivity personalActivity) {
		activity = personalActivity;
	}

	@Override
	public void run() {
		AccountPersonalActivity.getMenuView(activity).updateGiftCoins(TaskPointManager.getInstance().
                getPointItems());	
	}
}
