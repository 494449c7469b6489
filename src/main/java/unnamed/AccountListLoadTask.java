package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

/**
 * Reloads saved accounts from the database and brings the cached copy in line with them.
 */
public class AccountListLoadTask extends ActivityAsyncTask {

    final AccountTransactionsActivity activity7;

    public AccountListLoadTask( AccountTransactionsActivity activity ) {
        super( activity );
        activity7 = activity;
    }

    @Override
    public void onResult( Object[] result )
    {
        // A null list after loading falls back to the cached accounts, with no refresh.
        if ( AccountTransactionsActivity.getAccounts( activity7 ) == null )
        {
            AccountTransactionsActivity.setAccounts( activity7 , AccountTransactionsActivity.getMarketApp( activity7 ).getPackageList() );
        }
        else
        {
            // Same size: the cache is replaced if any cached entry is missing. With the same
            // members, only a different head triggers an update. Example: list [a, b] and cache
            // [b, a] have the same members but a different head, so the cache is replaced and the
            // list refreshed.
            if ( AccountTransactionsActivity.getAccounts( activity7 ).size() == AccountTransactionsActivity.getMarketApp( activity7 ).getPackageList()
                    .size() )
            {
                boolean allSame = true;
                for ( Object userInfo : AccountTransactionsActivity.getMarketApp( activity7 ).getPackageList() )
                {
                    if ( !AccountTransactionsActivity.getAccounts( activity7 ).contains( userInfo ) )
                    {
                        allSame = false;
                        AccountTransactionsActivity.getMarketApp( activity7 ).setPackageList( AccountTransactionsActivity.getAccounts( activity7 ) );
                        break;
                    }
                }

                if ( allSame )
                {
                    if ( !AccountTransactionsActivity.getAccounts( activity7 ).isEmpty()
                            && !AccountTransactionsActivity.getMarketApp( activity7 ).getPackageList().get( 0 ).equals( AccountTransactionsActivity.getAccounts( activity7 ).get(
                            0 ) ) )
                    {
                        AccountTransactionsActivity.getMarketApp( activity7 ).setPackageList( AccountTransactionsActivity.getAccounts( activity7 ) );
                        AccountTransactionsActivity.refreshAccounts( activity7 );
                    }
                }
                else
                {
                    AccountTransactionsActivity.refreshAccounts( activity7 );
                }
            }
            else
            {
                // A different size always replaces the cache and refreshes.
                AccountTransactionsActivity.getMarketApp( activity7 ).setPackageList( AccountTransactionsActivity.getAccounts( activity7 ) );
                AccountTransactionsActivity.refreshAccounts( activity7 );
            }
        }
    }

    @Override
    public Object[] executeRequest()
    {
        // Runs in the background and replaces the list. The returned value is not used.
        AccountTransactionsActivity.setAccounts( activity7 ,
                LoginHistoryDao.getInstance( activity7 ).listNotDeleted() );
        return null;

    }



}
