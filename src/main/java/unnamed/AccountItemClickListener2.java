/*
 * Click handler for an AccountItemView row that passes the row's bound action to its listener, if
 * one is set.
 */
package unnamed;

import android.view.View;

class AccountItemClickListener2 implements View.OnClickListener {

	final AccountItemView owner;

	AccountItemClickListener2(AccountItemView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onBannerClick(owner.action);
		}

	}

}
