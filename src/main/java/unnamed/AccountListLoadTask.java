/*
 * Reloads the non-deleted accounts in the background, then, on delivery, reconciles them with the
 * list cached on the market app. The cache is replaced and the visible list refreshed only when
 * the two lists differ in size, in membership or in their first entry; identical lists cause no
 * refresh. The background step writes the activity's list and the result step reads it, so
 * onResult relies on executeRequest having run first.
 */
package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

public class AccountListLoadTask extends ActivityAsyncTask {

    final AccountTransactionsActivity transactionsActivity;

    public AccountListLoadTask( AccountTransactionsActivity activity ) {
        super( activity );
        transactionsActivity = activity;
    }

    @Override
    public void onResult( Object[] result )
    {
        // The list is null here only if the DAO returned null; the cached list is then adopted
        // without a refresh.
        if ( AccountTransactionsActivity.getAccounts( transactionsActivity ) == null )
        {
            AccountTransactionsActivity.setAccounts( transactionsActivity , AccountTransactionsActivity.getMarketApp( transactionsActivity ).getPackageList() );
        }
        else
        {
            // With equal sizes, membership and then the first entry are checked before anything
            // changes.
            if ( AccountTransactionsActivity.getAccounts( transactionsActivity ).size() == AccountTransactionsActivity.getMarketApp( transactionsActivity ).getPackageList()
                    .size() )
            {
                boolean allSame = true;
                // Membership is tested with contains, so entry equality decides. At the first
                // cached entry missing from the new list, the cache is replaced and the scan
                // stops.
                for ( Object userInfo : AccountTransactionsActivity.getMarketApp( transactionsActivity ).getPackageList() )
                {
                    if ( !AccountTransactionsActivity.getAccounts( transactionsActivity ).contains( userInfo ) )
                    {
                        allSame = false;
                        AccountTransactionsActivity.getMarketApp( transactionsActivity ).setPackageList( AccountTransactionsActivity.getAccounts( transactionsActivity ) );
                        break;
                    }
                }

                if ( allSame )
                {
                    // The same members with a different first entry still count as a change, for
                    // example a login that LoginTask moved to the front.
                    if ( !AccountTransactionsActivity.getAccounts( transactionsActivity ).isEmpty()
                            && !AccountTransactionsActivity.getMarketApp( transactionsActivity ).getPackageList().get( 0 ).equals( AccountTransactionsActivity.getAccounts( transactionsActivity ).get(
                            0 ) ) )
                    {
                        AccountTransactionsActivity.getMarketApp( transactionsActivity ).setPackageList( AccountTransactionsActivity.getAccounts( transactionsActivity ) );
                        AccountTransactionsActivity.refreshAccounts( transactionsActivity );
                    }
                }
                else
                {
                    AccountTransactionsActivity.refreshAccounts( transactionsActivity );
                }
            }
            else
            {
                // Sizes differ, for example 3 cached against 2 loaded after a delete, so the cache
                // is replaced and the list refreshed.
                AccountTransactionsActivity.getMarketApp( transactionsActivity ).setPackageList( AccountTransactionsActivity.getAccounts( transactionsActivity ) );
                AccountTransactionsActivity.refreshAccounts( transactionsActivity );
            }
        }
    }

    @Override
    public Object[] executeRequest()
    {
        AccountTransactionsActivity.setAccounts( transactionsActivity ,
                LoginHistoryDao.getInstance( transactionsActivity ).listNotDeleted() );
        // Returns null; the loaded data travels through the activity instead.
        return null;

    }



}
