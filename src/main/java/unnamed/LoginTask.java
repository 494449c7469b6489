/*
 * Logs in through AccountService in the background, using the account and password held by the
 * activity plus the given username, and handles the outcome on delivery. A "200" status closes the
 * screen as successful and moves the account to the front of the saved list, updating the market
 * app's copy. Any other status shows the returned message, clears the password and records a
 * failed close state.
 */
package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

public class LoginTask extends ActivityAsyncTask {

    final AccountTransactionsActivity transactionsActivity;

    final String username;

    /**
     * Status pair from the request: index 0 is the code as text, and index 1 is the message shown
     * on failure.
     */
    String[] loginResult;

    public LoginTask( AccountTransactionsActivity activity , String username ) {
        super( activity );
        transactionsActivity = activity;
        this.username = username;
    }

    @Override
    public void onResult( Object[] result )
    {
        transactionsActivity.dismissDialogSafe( 14 );
        // Expects a non-null array with at least one element on success and two on failure.
        loginResult = (String[]) result;

        // The status is compared as text, so only the exact string "200" counts as success.
        if ( loginResult[0].equals( String.valueOf( 200 ) ) )
        {
            AccountTransactionsActivity.setCloseState( transactionsActivity ,
                    CloseLoginResult.CLOSE_LOGIN_SUCESS.getCode() );

            AccountTransactionsActivity.finishWithState( transactionsActivity ,
                    LoginCloseAction.LOGIN_SUCESSFUL_CLOSE );

            transactionsActivity.showToastSafe( "登录成功" , 0 );
            
            // The new entry stores the account as its key and the password as its category, the
            // field AccountItemClickListener reads back to fill the password box.
            AppSimpleInfo historyAccount = new AppSimpleInfo();
            historyAccount.setUniqueKey(
                    AccountTransactionsActivity.getLoginAccount( transactionsActivity ) );
            historyAccount.setCategory(
                    AccountTransactionsActivity.getLoginPassword( transactionsActivity ) );
            if ( AccountTransactionsActivity.getAccounts( transactionsActivity ) != null )
            {
                // Removing an equal entry first keeps the account from appearing twice; adding it
                // at index 0 makes it the first entry, which AccountListLoadTask compares on
                // reload.
                AccountTransactionsActivity.getAccounts( transactionsActivity ).remove(
                        historyAccount );
                AccountTransactionsActivity.getAccounts( transactionsActivity ).add( 0 ,
                        historyAccount );
                if ( AccountTransactionsActivity.getMarketApp( transactionsActivity ) != null )
                {
                    AccountTransactionsActivity.getMarketApp( transactionsActivity )
                            .setPackageList( AccountTransactionsActivity.getAccounts( transactionsActivity ) );
                }
            }
            
        }
        else
        {
            
            transactionsActivity.showToastSafe( loginResult[1] , 0 );
            AccountTransactionsActivity.getPwdInput( transactionsActivity ).setText( "" );
            AccountTransactionsActivity.setCloseState( transactionsActivity ,
                    CloseLoginResult.CLOSE_LOGIN_FAILD.getCode() );
        }
    }

    @Override
    public Object[] executeRequest()
    {
        return AccountService.login( transactionsActivity ,
                AccountTransactionsActivity.getLoginAccount( transactionsActivity ) ,
                AccountTransactionsActivity.getLoginPassword( transactionsActivity ) , username );
    }

}
