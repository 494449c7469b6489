/*
 * Forwards clicks on a section header's root view to the owner's click listener, read at click
 * time; a null listener is skipped.
 */
package unnamed;

import android.view.View;

class SectionHeaderClickListener implements View.OnClickListener {
	final SectionHeaderItem owner;

	SectionHeaderClickListener(SectionHeaderItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Logger.log("== mRootView OnClick sectionHeaderClickListener"+owner.clickListener);
		if (owner.clickListener != null) {
			owner.clickListener.onSectionClick();
		}
	}
}
