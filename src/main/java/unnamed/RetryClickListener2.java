/*
 * Click listener that calls its owner's load on every click, just like the refresh listener.
 */
package unnamed;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
	final StateFrameLayout owner;

	RetryClickListener2(StateFrameLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.load();
	}
}
