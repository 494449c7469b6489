/*
 * A LinearLayout that ignores its own requestLayout calls after its first layout, for as long as
 * the owning PointRedeemItem's suppressLayout flag is true.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Holds the divider and description of a PointRedeemItem. Like the item's root, once laid out it
 * drops requestLayout while the item's suppressLayout flag is set.
 */
class DescriptionContainer extends LinearLayout {
	final PointRedeemItem owner;
	private boolean laidOut = false;

	DescriptionContainer(PointRedeemItem owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public void requestLayout() {
		// Before the first onLayout every request passes, so the initial layout happens even while
		// suppressLayout is set.
		if (!laidOut || !owner.suppressLayout)
			super.requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		laidOut = true;
		super.onLayout(changed, l, t, r, b);
	}
}
