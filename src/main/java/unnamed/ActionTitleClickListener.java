/*
 * Handles clicks on badge title items by passing the DialogHolder it was built with to the owning
 * bar's listener, if one is set.
 */
package unnamed;

import android.view.View;

class ActionTitleClickListener implements View.OnClickListener {

	final ActionBarView owner;
	final DialogHolder item;
	
	ActionTitleClickListener(ActionBarView theme, DialogHolder sp) {
		
		owner = theme;
		item = sp;
	}

	@Override
	public void onClick(View v) {

		if (owner.listener != null) {
			owner.listener.onActionItemClick(item);	
		}
		
	}

}
