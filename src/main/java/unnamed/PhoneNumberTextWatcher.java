/*
 * Watches an input for exactly eight characters arriving in one edit and then marks the account as
 * filled. Such filled text is wiped as soon as the user edits it. The insert count from
 * beforeTextChanged is kept for afterTextChanged, and every change ends by refreshing the password
 * clear control.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.priravan.market.ui.AccountTransactionsActivity;

public class PhoneNumberTextWatcher implements TextWatcher {

    /**
     * Number of characters the pending edit will insert.
     */
    private int length;

    final AccountTransactionsActivity activity;
    public PhoneNumberTextWatcher(
            AccountTransactionsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before,
            int count )
    {
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count,
            int after )
    {
        length = after;

    }

    @Override
    public void afterTextChanged( Editable editable )
    {

        if ( AccountTransactionsActivity.isAccountFilled( activity ) ) {

            // With the flag set, deleting one of the 8 characters (7 left) empties the text, and
            // typing a ninth keeps only the last character.
            if ( editable.length() == 7 )
                editable.replace( 0, editable.length(), "", 0, 0 );
            else if ( editable.length() == 9 )
                editable.replace( 0, editable.length() - 1, "", 0, 0 );

        }

        // Set only when all 8 characters came from one edit, such as a paste; typing them one at a
        // time inserts 1 each time and leaves the flag false.
        if ( editable.length() == 8 && length == 8 )
            AccountTransactionsActivity.setAccountFilled( activity, true );
        else
            AccountTransactionsActivity.setAccountFilled( activity, false );

        AccountTransactionsActivity.refreshPwdClear( activity );

    }

}
