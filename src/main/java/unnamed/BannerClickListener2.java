/*
 * Click listener that removes the floating banner by calling removeBanner(true) when its view is
 * tapped.
 */
package unnamed;

import android.view.View;

class BannerClickListener2 implements View.OnClickListener {
    final FloatingBannerView banner;

    BannerClickListener2(FloatingBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        banner.removeBanner(true);
    }
}
