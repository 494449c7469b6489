/*
 * Passes a tapped banner row's bound AccountMenuItem to its listener; the tap is ignored while no
 * listener is bound.
 */
package unnamed;

import android.view.View;

class BannerClickListener3 implements View.OnClickListener {

	final BannerItemView2 owner;

	BannerClickListener3(BannerItemView2 item) {
		owner = item;
	}

	@Override
	public void onClick(View v) {
		if(owner.listener!=null){
			owner.listener.onBannerClick(owner.data);
		}
	}

	
}
