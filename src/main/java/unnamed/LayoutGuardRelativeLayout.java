/*
 * Root layout of a BaseListItem. It passes every layout request until its first onLayout, then
 * drops requests while the owning item's suppressLayout flag is set.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

class LayoutGuardRelativeLayout extends RelativeLayout {
	final BaseListItem owner;
	private boolean laidOut = false;

	LayoutGuardRelativeLayout(BaseListItem baselistitem, Context context) {
		super(context);
		owner = baselistitem;
	}

	@Override
	public void requestLayout() {
		// Requests made before the first layout always pass, so the initial layout pass can never
		// be blocked.
		if (!laidOut || !owner.suppressLayout)
			super.requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		laidOut = true;
		super.onLayout(changed, l, t, r, b);
	}
}
