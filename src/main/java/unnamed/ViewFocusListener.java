/*
 * Passes each focus gain or loss of the attached view to applyPwdClearVisible, together with the
 * new focus state.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AccountTransactionsActivity;

public class ViewFocusListener  implements View.OnFocusChangeListener {

	final AccountTransactionsActivity activity;

    public ViewFocusListener( AccountTransactionsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange( View v, boolean hasFocus )
    {
    	AccountTransactionsActivity.applyPwdClearVisible( activity, hasFocus);
    }

}
