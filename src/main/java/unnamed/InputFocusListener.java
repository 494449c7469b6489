/*
 * Reacts to focus changes on the account input. Gaining focus closes an open account popup, and
 * every change, gain or loss, is passed to applyAccountFocus.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AccountTransactionsActivity;

public class InputFocusListener implements View.OnFocusChangeListener {

    final AccountTransactionsActivity activity;

    public InputFocusListener( AccountTransactionsActivity activity ) {
        this.activity = activity;

    }

    @Override
    public void onFocusChange( View v, boolean hasFocus )
    {

        if ( hasFocus && AccountTransactionsActivity.getAccountPopup( activity ) != null
                && AccountTransactionsActivity.getAccountPopup( activity ).isShowing() )
        {
        	AccountTransactionsActivity.getAccountPopup( activity ).dismiss();
        }

        // Runs after the popup check, so the popup is already closed when the activity's focus
        // handling starts.
        AccountTransactionsActivity.applyAccountFocus( activity, hasFocus );

    }

}
