/*
 * Refreshes the account menu's task list when run, using the same TaskManager getTasks(3) query
 * that the load view checks. It does nothing if the menu view does not exist yet.
 */
package unnamed;

import com.priravan.market.ui.AccountPersonalActivity;

/**
 * 触发刷新任务列表
 *
 * @see Runnable
 */
public class AccountPersonalListRunnable implements Runnable {
	final AccountPersonalActivity activity;

	public AccountPersonalListRunnable(AccountPersonalActivity personalActivity) {
		activity = personalActivity;
	}

	@Override
	public void run() {
    if (null != AccountPersonalActivity.getMenuView(activity)) {
            AccountPersonalActivity.getMenuView(activity).updateTasks(TaskManager.getInstance(activity).
                    getTasks(3));
        }
	}
}
