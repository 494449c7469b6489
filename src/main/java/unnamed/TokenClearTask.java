/*
 * Background task that clears the stored token for a user in the login history. If any row
 * changed, it blanks the category of the matching account entry and hands the account list back to
 * the market app. It always returns null.
 */
package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

import java.util.Iterator;

public class TokenClearTask extends ActivityAsyncTask
{
	public TokenClearTask(AccountTransactionsActivity activity, String nameString)
	{
		super(activity);
		this.transactionsActivity = activity;
		username = nameString;
	}

	@Override
	public Object[] executeRequest()
	{
		// The username is passed as the where clause itself, so it must form a valid SQL
		// condition; only a positive updated-row count continues.
		if (LoginHistoryDao.getInstance(transactionsActivity).updateString(
				"user_token", "", username) > 0)
		{
			boolean updated = false;
			Iterator iterator = AccountTransactionsActivity.getAccounts(transactionsActivity).iterator();
			while (iterator.hasNext())
			{
				AppSimpleInfo appInfo = (AppSimpleInfo) iterator.next();
				// Matching uses the current login account, not the given username, and stops at
				// the first hit.
				if (appInfo.getUniqueKey().equals(AccountTransactionsActivity.getLoginAccount(transactionsActivity)))
				{
					appInfo.setCategory("");
					updated = true;
					break;
				}
			}
			// The list is handed back only when an entry was actually changed.
			if (updated)
			{
				AccountTransactionsActivity.getMarketApp(transactionsActivity).setPackageList(
						AccountTransactionsActivity.getAccounts(transactionsActivity));
			}
		}
		return null;
	}

	final AccountTransactionsActivity transactionsActivity;
	final String username;
}
