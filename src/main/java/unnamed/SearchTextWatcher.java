/*
 * Forwards every completed text change to the activity through notifyAccountTextChanged; the
 * before and during callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.priravan.market.ui.AccountTransactionsActivity;

public class SearchTextWatcher  implements TextWatcher {

	final AccountTransactionsActivity activity;

    public SearchTextWatcher( AccountTransactionsActivity activity ) {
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

    }

    @Override
    public void afterTextChanged( Editable s )
    {
    	// Runs once per edit, after the Editable already holds the new text.
    	AccountTransactionsActivity.notifyAccountTextChanged( activity );
    }

}
