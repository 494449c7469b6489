/*
 * Click listener that ignores every click and only keeps a reference to its owner panel.
 */
package unnamed;

import android.view.View;

class NoopClickListener implements View.OnClickListener {

	final AccountCenterPanel owner;

	NoopClickListener(AccountCenterPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// No implementation needed.
	}

}
