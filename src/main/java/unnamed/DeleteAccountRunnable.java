/*
 * Marks the account at the listener's last clicked position as deleted in the login history, off
 * the UI thread. After the update it removes the account from the activity's list. It then posts a
 * DeleteAccountUiRunnable that carries whether the removal succeeded.
 */
package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

import java.util.List;

class DeleteAccountRunnable implements Runnable {

	final AccountItemClickListener listener;

	DeleteAccountRunnable(AccountItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The position is read when the task runs, not when it was queued.
		AppSimpleInfo userInfo = (AppSimpleInfo) AccountTransactionsActivity.getAccounts(listener.activity)
				.get(listener.position);

		// single quotes are doubled so the name stays inside the SQL string literal
		String whereClause = "login_name ='"
				+ String.valueOf(userInfo.getUniqueKey()).replace("'", "''") + "'";
		int execute_result = LoginHistoryDao.getInstance(listener.activity).updateInt(
				"delete_state",
				DeleteState.DELETED.getValue(), whereClause);
		Logger.e("execute_result = " + execute_result);
		// Any other update result skips the list change and the UI step entirely.
		if (execute_result != -2) {
			List<AppSimpleInfo> accountList = LoginHistoryDao.getInstance(listener.activity)
					.listNotDeleted();
			for (AppSimpleInfo user : accountList) {
				Logger.e("execute_result userInfo.deleteState=" + user.getDeleteStatus());
			}

			// remove reports whether the list held an equal entry; the UI step refreshes the list
			// only when it did.
			boolean result = AccountTransactionsActivity.getAccounts(listener.activity).remove(
					userInfo);
			listener.activity.post(new DeleteAccountUiRunnable(DeleteAccountRunnable.this, result, userInfo));
		}

	}

}
