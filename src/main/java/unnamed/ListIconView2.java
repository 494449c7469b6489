/*
 * Icon view for BaseListItem that passes layout requests only until its first onLayout. After
 * that, every requestLayout call on it is ignored.
 */
package unnamed;

import android.content.Context;

class ListIconView2 extends IconView {
	final BaseListItem owner;
	private boolean laidOut = false;

	ListIconView2(BaseListItem baselistitem, Context context) {
		super(context);
		owner = baselistitem;
	}

	@Override
	public void requestLayout() {
		if (!laidOut)
			super.requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		laidOut = true;
		super.onLayout(changed, l, t, r, b);
	}
}
