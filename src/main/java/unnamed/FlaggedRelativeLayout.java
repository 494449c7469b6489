/*
 * RelativeLayout that keeps a reference to its FeaturedBannerView owner, plus a private selected
 * flag that starts false.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

class FlaggedRelativeLayout extends RelativeLayout {
    final FeaturedBannerView owner;
    
    private boolean selected = false;
    
    FlaggedRelativeLayout(FeaturedBannerView owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
