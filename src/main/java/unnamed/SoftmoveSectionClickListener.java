/*
 * Forwards clicks on a storage section row to its owner's click listener, read at click time; a
 * null listener is skipped.
 */
package unnamed;

import android.view.View;

class SoftmoveSectionClickListener implements View.OnClickListener {
	final SoftmoveSectionItem owner;

	SoftmoveSectionClickListener(SoftmoveSectionItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Logger.log("== mRootView OnClick sectionHeaderClickListener"
				+ owner.clickListener);
		if (owner.clickListener != null) {
			owner.clickListener.onSectionClick();
		}
	}
}
