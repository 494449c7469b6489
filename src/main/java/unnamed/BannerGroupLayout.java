/*
 * Vertical LinearLayout that BannerGroup uses as its item view; it keeps a reference to the owning
 * group.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

class BannerGroupLayout extends LinearLayout {
    final BannerGroup owner;

    BannerGroupLayout(BannerGroup _ownerInstance, Context android_content_Context) {
        super(android_content_Context);
        owner = _ownerInstance;
    }

}
