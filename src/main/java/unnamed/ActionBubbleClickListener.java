/*
 * Handles clicks on icon action items by passing the DialogHolder it was built with to the owning
 * bar's listener, if one is set.
 */
package unnamed;

import android.view.View;

class ActionBubbleClickListener implements View.OnClickListener {

	final DialogHolder item;
	final ActionBarView owner;
	
	ActionBubbleClickListener(ActionBarView v, DialogHolder sp) {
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
