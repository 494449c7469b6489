/*
 * On click, asks the owning FeaturedBannerView's listener, when one is set, to remove the banner
 * whose data the owner holds.
 */
package unnamed;

import android.view.View;

class ItemDetailClickListener implements View.OnClickListener {
    final FeaturedBannerView owner;
    
    ItemDetailClickListener(FeaturedBannerView owner) {
        this.owner = owner;
    }

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.removeBanner((BaseInfo) owner.getData());
		}
	}
}
