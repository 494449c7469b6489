/*
 * Closes the account popup, if it is showing, on any touch of the view this listener is attached
 * to.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.priravan.market.ui.AccountTransactionsActivity;

public class DismissPopupTouchListener implements View.OnTouchListener {

    final AccountTransactionsActivity activity;

    public DismissPopupTouchListener( AccountTransactionsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch( View v, MotionEvent ev )
    {

        if ( AccountTransactionsActivity.getAccountPopup( activity ) != null
                && AccountTransactionsActivity.getAccountPopup( activity ).isShowing() )
        {
        	AccountTransactionsActivity.getAccountPopup( activity ).dismiss();
        }

        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }

}
