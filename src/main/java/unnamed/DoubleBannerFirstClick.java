/*
 * Click handler for the left banner of a DoubleBannerItem: opens the owner's first child
 * LaunchInfo, and does nothing when there are no children.
 */
package unnamed;

import android.view.View;

class DoubleBannerFirstClick implements View.OnClickListener {
	final DoubleBannerItem owner;

	DoubleBannerFirstClick(DoubleBannerItem thiz) {
		this.owner = thiz;
	}

	@Override
	public void onClick(View view) {
		if (((LaunchInfo) owner.getData()).getItems() != null
				&& ((LaunchInfo) owner.getData()).getItems().size() >= 1) {
			LaunchInfo item = (LaunchInfo) ((LaunchInfo) owner.getData()).getItems().get(0);
			owner.openDetail(item);
		}
	}
}
