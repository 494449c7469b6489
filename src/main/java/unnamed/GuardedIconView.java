/*
 * Icon view that passes layout requests up only until its first onLayout; every later request is
 * dropped.
 */
package unnamed;

import android.content.Context;

class GuardedIconView extends IconView {
	final IconLabelItem owner;
	private boolean laidOut = false;
	
	GuardedIconView(IconLabelItem owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	public void requestLayout() {
		if (!laidOut) {
			// Only the first layout is requested
			super.requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Set before the super call, so requests raised during this layout are already dropped.
		laidOut = true;
		super.onLayout(changed, l, t, r, b);
	}
}
