/*
 * Requests a new layout of the owning view whenever the observed data set changes or is
 * invalidated.
 */
package unnamed;

import android.database.DataSetObserver;

class LayoutChangeObserver extends DataSetObserver {

	final TextLinkView2 owner;

	LayoutChangeObserver(TextLinkView2 owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		this.owner.requestLayout();
	}

	@Override
	public void onInvalidated() {
		this.owner.requestLayout();
	}
}
