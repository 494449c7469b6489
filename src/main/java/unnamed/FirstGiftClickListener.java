/*
 * Toggles the first gift slot's description when its item view is clicked.
 */
package unnamed;

import android.view.View;

class FirstGiftClickListener implements View.OnClickListener {

	final AccountCenterPanel owner;

	FirstGiftClickListener(AccountCenterPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.giftItems[0].toggleDescription();
	}
}
