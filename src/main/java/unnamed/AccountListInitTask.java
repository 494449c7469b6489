/*
 * Loads the accounts not marked deleted from LoginHistoryDao during the background step and stores
 * them on the activity. A non-empty list is also cached on the market app. When the result is
 * delivered, the activity's account list is refreshed.
 */
package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

public class AccountListInitTask extends ActivityAsyncTask {

    final AccountTransactionsActivity transactionsActivity;

    public AccountListInitTask( AccountTransactionsActivity activity ) {
        super( activity );
        transactionsActivity = activity;
    }

    @Override
    public void onResult( Object[] result )
    {
        AccountTransactionsActivity.refreshAccounts( transactionsActivity );
    }

    @Override
    public Object[] executeRequest()
    {
        AccountTransactionsActivity.setAccounts( transactionsActivity ,
                LoginHistoryDao.getInstance( transactionsActivity ).listNotDeleted() );
        // A null or empty list leaves the market app's existing cache untouched.
        if ( AccountTransactionsActivity.getAccounts( transactionsActivity ) != null
                && AccountTransactionsActivity.getAccounts( transactionsActivity ).size() > 0 )
        {
            AccountTransactionsActivity.getMarketApp( transactionsActivity ).setPackageList( AccountTransactionsActivity.getAccounts( transactionsActivity ) );
        }

        // The result carries nothing; the accounts reach onResult through the activity.
        return new Object[] {};
    }



}
