/*
 * Registers an account by SMS for the given phone number. The background step registers a receiver
 * for a custom broadcast action and builds a PendingIntent for that same action. It then clears
 * the activity's in-progress flag and calls AccountService.registerBySms, storing the returned
 * names on the activity. On delivery the result is ignored if it is null or the flag is set;
 * otherwise the status code picks success, a message-only case, or a reset of the register button.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

public class RegisterSmsTask extends ActivityAsyncTask {

    final AccountTransactionsActivity  transactionsActivity;
    
    final String phoneNumber;

    /**
     * Created in executeRequest and null until then.
     */
    RegisterResultReceiver smsReceiver = null;

    public RegisterSmsTask( AccountTransactionsActivity activity , String phoneNumber ) {
        super( activity );
        transactionsActivity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onResult( Object[] result )
    {

        // A null result arrives when the base skipped the request because the activity was
        // finishing, or when registerBySms returned null.
        if ( result == null
                || AccountTransactionsActivity.getInProgress( transactionsActivity ).get() )
        {
            return;
        }

        // hide the progress dialog
        transactionsActivity.dismissDialogSafe( 15 );

        String[] accountInfo = (String[]) result;
        // accountInfo[0] must parse as an integer; accountInfo[1] holds the message shown to the
        // user.
        int code = Integer.parseInt( accountInfo[0] );
        String codeDesc = accountInfo[1];
        Logger.e( "codeDesc=" + codeDesc );
        if ( code == 200 )
        {

            transactionsActivity.showToastSafe( codeDesc, 0 );

            // On success the value 3 is recorded under LOGIN_WINDOW before the screen closes as
            // registered.
            BehaviorAnalyzer.getInstance( transactionsActivity ).putInt( "LOGIN_WINDOW" , 3 );

            AccountTransactionsActivity.setFromCategory( transactionsActivity , false );

            AccountTransactionsActivity.finishWithState( transactionsActivity ,
                    LoginCloseAction.REGISTER_SUCESSFUL_CLOSE );

        }
        else if ( code == 208 )
        {
            // For 208 the message is the only response, and the screen stays open.
            transactionsActivity.showToastSafe( codeDesc, 0 );

        }
        else
        {

            // Other codes show the message only if it is non-empty, then reset the register type,
            // the category flag and the button text.
            if ( !StringUtils.isEmpty( codeDesc ) )
            {
                transactionsActivity.showToastSafe( codeDesc , 0 );
            }

            transactionsActivity.getIntent().getParcelableExtra( "PAGE_DATA" );
            transactionsActivity.getIntent().getIntExtra( "PAGE_TYPE" , -1 );

            AccountTransactionsActivity.setRegisterType( transactionsActivity , 0 );
            AccountTransactionsActivity.setFromCategory( transactionsActivity , true );

            Button registerBtn = (Button) transactionsActivity.findViewById(
                    R.id.account_center_immediately_register );
            registerBtn.setText( transactionsActivity.getString( R.string.immediately_register ) );
        }

    }

    @Override
    public Object[] executeRequest()
    {
        smsReceiver = new RegisterResultReceiver( transactionsActivity );
        IntentFilter smsFilter = new IntentFilter();
        smsFilter.addAction( "smsbroadcastcallback" );
        // The receiver is registered first, so it listens for the action before the request is
        // sent.
        transactionsActivity.registerReceiver( smsReceiver , smsFilter );

        AccountTransactionsActivity.setSavedIntent( transactionsActivity , new Intent() );
        AccountTransactionsActivity.getSavedIntent( transactionsActivity ).setAction(
                "smsbroadcastcallback" );
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras.
        PendingIntent smsPendingIntent = PendingIntent.getBroadcast( transactionsActivity ,
                0 , AccountTransactionsActivity.getSavedIntent( transactionsActivity ) ,
                PendingIntent.FLAG_UPDATE_CURRENT );
        // The same flag object is passed to registerBySms; onResult discards the result if the
        // flag reads true by then.
        AccountTransactionsActivity.getInProgress( transactionsActivity ).set( false );

        AccountTransactionsActivity.setAccountNames( transactionsActivity , AccountService
                .registerBySms( transactionsActivity , smsPendingIntent , null , AccountTransactionsActivity.getPendingTask( transactionsActivity ) , 
                        AccountTransactionsActivity.getInProgress( transactionsActivity ) , phoneNumber ) );
        // Returns the array just stored, so onResult receives the service's answer.
        return AccountTransactionsActivity.getAccountNames( transactionsActivity );
    }

}
