/*
 * Indicator view for BaseListItem that honours layout requests only until its first onLayout, then
 * ignores every later one.
 */
package unnamed;

class ListIndicatorView extends ZoomImageView {
	final BaseListItem owner;
	private boolean laidOut = false;

	ListIndicatorView(BaseListItem baselistitem, MarketActivity host) {
		super(host);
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
