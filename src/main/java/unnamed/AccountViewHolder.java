/*
 * Holds the child views of one account row built by AccountListAdapter, so a recycled row can be
 * rebound without looking up its children again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AccountViewHolder {
    public TextView accountText;

    public View dividerView;

    public LinearLayout itemLayout;

    public RelativeLayout clearLayout;

    public ImageButton clearButton;
    
	final AccountListAdapter adapter;

    AccountViewHolder(AccountListAdapter accountListAdapter) {
		adapter = accountListAdapter;
	}

}
