/*
 * Runs on the UI thread after a deletion and updates the account inputs, the list and the popup.
 */
package unnamed;

import android.widget.BaseAdapter;

import com.priravan.market.ui.AccountTransactionsActivity;

class DeleteAccountUiRunnable implements Runnable {

	final DeleteAccountRunnable deleteTask;

	final boolean result;

	final AppSimpleInfo userInfo;

	DeleteAccountUiRunnable(DeleteAccountRunnable deleteTask,
			boolean result, AppSimpleInfo userInfo) {
		this.deleteTask = deleteTask;
		this.result = result;
		this.userInfo = userInfo;
	}

	@Override
	public void run() {
		// Skipped when the list view is missing or nothing was removed.
		if (AccountTransactionsActivity.getAccountListView(deleteTask.listener.activity) != null && result) {
			// The input is compared trimmed, so "bob " matches "bob"; both fields are cleared only
			// if the deleted account is the one shown.
			if (AccountTransactionsActivity.getAccountInput(deleteTask.listener.activity).getText().toString().trim()
					.equals(userInfo.getUniqueKey())) {
				AccountTransactionsActivity.getAccountInput(deleteTask.listener.activity).setText("");
				AccountTransactionsActivity.getPwdInput(deleteTask.listener.activity).setText("");
			}
			((BaseAdapter) AccountTransactionsActivity.getAccountListView(deleteTask.listener.activity).getAdapter())
					.notifyDataSetChanged();

		}

		// Checked even when the removal failed: an empty list closes the popup and hides the
		// account views.
		if (AccountTransactionsActivity.getAccounts(deleteTask.listener.activity).size() == 0) {
			AccountTransactionsActivity.getAccountPopup(deleteTask.listener.activity).dismiss();
			AccountTransactionsActivity.hideAccountViewsFor(deleteTask.listener.activity);
		}
	}

}
