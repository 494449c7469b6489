/*
 * Toggles the second gift slot's description when its item view is clicked.
 */
package unnamed;

import android.view.View;

class SecondGiftClickListener implements View.OnClickListener {

	final AccountCenterPanel owner;

	SecondGiftClickListener(AccountCenterPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.giftItems[1].toggleDescription();
	}
}
