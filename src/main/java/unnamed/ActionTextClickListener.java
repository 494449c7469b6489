/*
 * Handles clicks on text-only action items by passing the DialogHolder it was built with to the
 * owning bar's listener, if one is set.
 */
package unnamed;

import android.view.View;

class ActionTextClickListener implements View.OnClickListener {

	final ActionBarView owner;
	final DialogHolder item;
	
	ActionTextClickListener(ActionBarView v, DialogHolder sp) {

		owner = v;
		item = sp;
	}

	@Override
	public void onClick(View v) {

		if (owner.listener != null) {
			owner.listener.onActionItemClick(item);	
		}

	}

}
