/*
 * Row container for a TagAppItem's tag labels. It stops forwarding layout requests after its first
 * layout and does not take on a press while its parent is pressed.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

class TagLayout extends LinearLayout {


	final TagAppItem owner;
	private boolean laidOut = false;
	
	
	TagLayout(TagAppItem owner, Context context) {
		super(context);
		this.owner = owner;
		
	}

	// layout requests are ignored once the first layout pass has run
	@Override
	public void requestLayout() {
		if (!laidOut) {
			super.requestLayout();
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The flag is set before super runs, so requests made during this first pass are already
		// dropped.
		laidOut = true;
		super.onLayout(changed, l, t, r, b);
	}
	@Override
	public void setPressed(boolean pressed) {
		// A press is ignored while the parent view is already pressed; releasing the press always
		// passes through.
		if (pressed
			&& getParent() instanceof View
			&& ((View)getParent()).isPressed()) {
			return;
		}
		else {
			super.setPressed(pressed);
		}
	}

}
