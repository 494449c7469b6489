/*
 * Reads the current point total from TaskPointManager and writes it as the POINT count on the user
 * panel's menu view. The panel must exist when this runs.
 */
package unnamed;

import com.priravan.market.ui.AccountPersonalActivity;

/**
 * 触发刷新用户面板中的福利点数
 *
 * @see Runnable
 */
public class AccountPersonalPointRunnable implements Runnable {
	final AccountPersonalActivity activity;

	public AccountPersonalPointRunnable(AccountPersonalActivity personalActivity) {
		activity = personalActivity;
	}

	@Override
	public void run() {
		AccountPersonalActivity.getUserPanel(activity).getMenuView().updateCount(ItemType.POINT,
                TaskPointManager.getInstance().getPoints());
	}
}
