package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

public class AccountListInitTask extends ActivityAsyncTask {

    final AccountTransactionsActivity activity8;

    public AccountListInitTask( AccountTransactionsActivity activity ) {
        super( activity );
        activity8 = activity;
    }

    @Override
    public void onResult( Object[] result )
    {
        AccountTransactionsActivity.refreshAccounts( activity8 );
    }

    @Override
    public Object[] executeRequest()
    {
        AccountTransactionsActivity.setAccounts( activity8 ,
                LoginHistoryDao.getInstance( activity8 ).listNotDeleted() );
        // A null or empty result leaves the previous cache in place.
        if ( AccountTransactionsActivity.getAccounts( activity8 ) != null
                && AccountTransactionsActivity.getAccounts( activity8 ).size() > 0 )
        {
            AccountTransactionsActivity.getMarketApp( activity8 ).setPackageList( AccountTransactionsActivity.getAccounts( activity8 ) );
        }

        // Returns a non-null empty array. onResult refreshes the accounts regardless of it.
        return new Object[] {};
    }



}
