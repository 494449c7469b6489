/*
 * Deferred task that hands the stored config result to the account screen's menu view, which
 * refreshes its gift item when this runs.
 */
package unnamed;

import com.priravan.market.ui.AccountPersonalActivity;

/**
 * 触发刷新菜单中的结果信息
 *
 * @see Runnable
 */
public class AccountPersonalBindRunnable implements Runnable {
	final AccountPersonalActivity activity;
	final BaseConfig result;

	public AccountPersonalBindRunnable(AccountPersonalActivity personalActivity, BaseConfig bcgResult) {
		activity = personalActivity;
		result = bcgResult;
	}

	@Override
	public void run() {
		AccountPersonalActivity.getMenuView(activity).refreshGiftItem(result);
	}
}
