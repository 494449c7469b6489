package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

/**
 * Logs in with the stored account and password. On success it moves the account to the head of the
 * saved list.
 */
public class LoginTask extends ActivityAsyncTask {

    final AccountTransactionsActivity activity6;

    final String username;

    String[] loginResult;

    public LoginTask( AccountTransactionsActivity activity , String username ) {
        super( activity );
        activity6 = activity;
        this.username = username;
    }

    @Override
    public void onResult( Object[] result )
    {
        activity6.dismissDialogSafe( 14 );
        loginResult = (String[]) result;

        // Success is only the exact string "200" at index 0. Index 1 carries the failure text.
        if ( loginResult[0].equals( String.valueOf( 200 ) ) )
        {
            AccountTransactionsActivity.setCloseState( activity6 ,
                    CloseLoginResult.CLOSE_LOGIN_SUCESS.getCode() );

            AccountTransactionsActivity.finishWithState( activity6 ,
                    LoginCloseAction.LOGIN_SUCESSFUL_CLOSE );

            activity6.showToastSafe( "登录成功" , 0 );
            
            // The password is stored in the category field of the history entry.
            AppSimpleInfo historyAccount = new AppSimpleInfo();
            historyAccount.setUniqueKey(
                    AccountTransactionsActivity.getLoginAccount( activity6 ) );
            historyAccount.setCategory(
                    AccountTransactionsActivity.getLoginPassword( activity6 ) );
            if ( AccountTransactionsActivity.getAccounts( activity6 ) != null )
            {
                // Remove, then insert at 0, keeps a single entry for the account at the head.
                // Which entry counts as the same depends on AppSimpleInfo.equals.
                AccountTransactionsActivity.getAccounts( activity6 ).remove(
                        historyAccount );
                AccountTransactionsActivity.getAccounts( activity6 ).add( 0 ,
                        historyAccount );
                if ( AccountTransactionsActivity.getMarketApp( activity6 ) != null )
                {
                    AccountTransactionsActivity.getMarketApp( activity6 )
                            .setPackageList( AccountTransactionsActivity.getAccounts( activity6 ) );
                }
            }
            
        }
        else
        {
            
            activity6.showToastSafe( loginResult[1] , 0 );
            // The password field is cleared after a failed attempt.
            AccountTransactionsActivity.getPwdInput( activity6 ).setText( "" );
            AccountTransactionsActivity.setCloseState( activity6 ,
                    CloseLoginResult.CLOSE_LOGIN_FAILD.getCode() );
        }
    }

    @Override
    public Object[] executeRequest()
    {
        return AccountService.login( activity6 ,
                AccountTransactionsActivity.getLoginAccount( activity6 ) ,
                AccountTransactionsActivity.getLoginPassword( activity6 ) , username );
    }

}
