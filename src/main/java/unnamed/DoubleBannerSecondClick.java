/*
 * Click handler for the right banner of a DoubleBannerItem: opens the owner's second child
 * LaunchInfo, and ignores the click when fewer than two exist.
 */
package unnamed;

import android.view.View;

class DoubleBannerSecondClick implements View.OnClickListener {
	final DoubleBannerItem owner;

	DoubleBannerSecondClick(DoubleBannerItem thiz) {
		this.owner = thiz;
	}

	@Override
	public void onClick(View view) {
		if (((LaunchInfo) owner.getData()).getItems() != null
				&& ((LaunchInfo) owner.getData()).getItems().size() >= 2) {
			LaunchInfo item = (LaunchInfo) ((LaunchInfo) owner.getData()).getItems().get(1);
			owner.openDetail(item);
		}
	}
}
