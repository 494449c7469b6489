/*
 * Click listener that forwards every click to its owner's load, which acts on the current state.
 */
package unnamed;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final StateFrameLayout owner;

	RefreshClickListener(StateFrameLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.load();
	}
}
