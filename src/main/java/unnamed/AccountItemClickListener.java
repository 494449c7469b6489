/*
 * Handles clicks on rows of the saved-account drop-down and tells the two click targets apart by
 * view class. Clicking the row body (a LinearLayout built by AccountListAdapter) closes the popup
 * and fills the account and password inputs from the chosen entry. Clicking the clear container (a
 * RelativeLayout) queues a DeleteAccountRunnable, which reads the position kept here.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.market.ui.AccountTransactionsActivity;

public class AccountItemClickListener implements View.OnClickListener {

	final AccountTransactionsActivity activity;
    /**
     * Row index taken from the clicked view's Integer tag; DeleteAccountRunnable reads it later on
     * another thread, so it holds the latest click's value.
     */
    int position;

    public AccountItemClickListener(
    		AccountTransactionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        Object tag = v.getTag();
        if ( tag != null )
        {
            // A view with no tag keeps the previous position.
            position = (Integer) tag;
        }

        if ( v instanceof LinearLayout )
        {
            AccountTransactionsActivity.getAccountPopup( activity ).dismiss();

            AppSimpleInfo userInfo = (AppSimpleInfo) AccountTransactionsActivity.getAccounts( activity ).get(
                    position );

            AccountTransactionsActivity.getAccountInput( activity ).setText( userInfo.getUniqueKey() );
            // Places the cursor after the last character of the filled-in name.
            AccountTransactionsActivity.getAccountInput( activity ).setSelection( userInfo.getUniqueKey().length() );

            // The entry's category holds the password, the same field LoginTask writes it into.
            AccountTransactionsActivity.getPwdInput( activity ).setText( AccountTransactionsActivity.trimPasswordFor(activity ,
                    userInfo.getCategory() ) );
            AccountTransactionsActivity.getPwdInput( activity ).clearFocus();

        }
        else if ( v instanceof RelativeLayout )
        {
            // The deletion runs off the UI thread, and the runnable posts its UI work back to the
            // activity.
            HighPriorityTaskQueue.execute( new DeleteAccountRunnable( AccountItemClickListener.this ) );
        }

    }

}
