/*
 * Linear layout for an IconLabelItem. It always forwards layout requests before its first layout,
 * and afterwards only while the owner's suppressLayout flag is false.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

class GuardedLinearLayout extends LinearLayout {
	final IconLabelItem owner;
	private boolean laidOut = false;
	
	GuardedLinearLayout(IconLabelItem owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	public void requestLayout() {
		if (!laidOut) {
			// Forces the first layout
			super.requestLayout();
		} else {
			if (!owner.suppressLayout)
				super.requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		laidOut = true;
		super.onLayout(changed, l, t, r, b);
	}
}
