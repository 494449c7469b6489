/*
 * Gives the password input focus and places the cursor at the end of its trimmed text.
 */
package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

public class FocusInputRunnable implements Runnable {

    final AccountTransactionsActivity activity;

    public FocusInputRunnable( AccountTransactionsActivity activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        AccountTransactionsActivity.getPwdInput( activity ).requestFocus();
        // Uses the trimmed length, so for "ab  " the cursor lands after "b", at index 2.
        AccountTransactionsActivity.getPwdInput( activity ).setSelection(
                AccountTransactionsActivity.getPwdInput( activity ).getText()
                        .toString().trim().length() );
    }

}
