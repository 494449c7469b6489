package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

/**
 * Registers by SMS for the given phone number. On the UI side it turns the returned code into a
 * toast, then either closes the screen or resets the register button.
 */
public class RegisterSmsTask extends ActivityAsyncTask {

    final AccountTransactionsActivity  activity5;
    
    final String phoneNumber;

    RegisterResultReceiver smsReceiver = null;

    public RegisterSmsTask( AccountTransactionsActivity activity , String phoneNumber ) {
        super( activity );
        activity5 = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onResult( Object[] result )
    {

        // Stops here when there is no result or the shared in-progress flag is set. In both cases
        // no dialog is dismissed and no toast is shown.
        if ( result == null
                || AccountTransactionsActivity.getInProgress( activity5 ).get() )
        {
            return;
        }

        // hide the progress dialog
        activity5.dismissDialogSafe( 15 );

        String[] accountInfo = (String[]) result;
        // Index 0 must be a decimal code string, since parseInt throws on anything else. Index 1
        // is the text shown to the user.
        int code = Integer.parseInt( accountInfo[0] );
        String codeDesc = accountInfo[1];
        Logger.e( "codeDesc=" + codeDesc );
        // Only 200 closes the screen as a successful registration. 208 only shows the message, and
        // any other code resets the register state.
        if ( code == 200 )
        {

            activity5.showToastSafe( codeDesc, 0 );

            BehaviorAnalyzer.getInstance( activity5 ).putInt( "LOGIN_WINDOW" , 3 );

            AccountTransactionsActivity.setFromCategory( activity5 , false );

            AccountTransactionsActivity.finishWithState( activity5 ,
                    LoginCloseAction.REGISTER_SUCESSFUL_CLOSE );

        }
        else if ( code == 208 )
        {
            activity5.showToastSafe( codeDesc, 0 );

        }
        else
        {

            if ( !StringUtils.isEmpty( codeDesc ) )
            {
                activity5.showToastSafe( codeDesc , 0 );
            }

            activity5.getIntent().getParcelableExtra( "PAGE_DATA" );
            activity5.getIntent().getIntExtra( "PAGE_TYPE" , -1 );

            AccountTransactionsActivity.setRegisterType( activity5 , 0 );
            AccountTransactionsActivity.setFromCategory( activity5 , true );

            Button registerBtn = (Button) activity5.findViewById(
                    R.id.account_center_immediately_register );
            registerBtn.setText( activity5.getString( R.string.immediately_register ) );
        }

    }

    @Override
    public Object[] executeRequest()
    {
        smsReceiver = new RegisterResultReceiver( activity5 );
        IntentFilter smsFilter = new IntentFilter();
        smsFilter.addAction( "smsbroadcastcallback" );
        // The receiver is registered before the PendingIntent is built, so a broadcast with this
        // action already has a listener.
        activity5.registerReceiver( smsReceiver , smsFilter );

        AccountTransactionsActivity.setSavedIntent( activity5 , new Intent() );
        AccountTransactionsActivity.getSavedIntent( activity5 ).setAction(
                "smsbroadcastcallback" );
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras
        // with those of the new intent.
        PendingIntent smsPendingIntent = PendingIntent.getBroadcast( activity5 ,
                0 , AccountTransactionsActivity.getSavedIntent( activity5 ) ,
                PendingIntent.FLAG_UPDATE_CURRENT );
        // Cleared before the request, which receives this same flag object.
        AccountTransactionsActivity.getInProgress( activity5 ).set( false );

        AccountTransactionsActivity.setAccountNames( activity5 , AccountService
                .registerBySms( activity5 , smsPendingIntent , null , AccountTransactionsActivity.getPendingTask( activity5 ) , 
                        AccountTransactionsActivity.getInProgress( activity5 ) , phoneNumber ) );
        return AccountTransactionsActivity.getAccountNames( activity5 );
    }

}
