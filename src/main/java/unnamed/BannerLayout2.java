/*
 * RelativeLayout at the root of a BannerItem. It lets every requestLayout through until its first
 * onLayout, and afterwards consults the owner's locked flag.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

class BannerLayout2 extends RelativeLayout {
    private boolean layoutReady = false;
    final BannerItem owner;

    BannerLayout2(BannerItem _ownerInstance, Context android_content_Context) {
        super(android_content_Context);
        owner = _ownerInstance;
    }

    // Layout requests are suppressed after the first layout while the owner has the layout locked.
    @Override
    public void requestLayout() {
        if (layoutReady) {
            if ((!owner.locked)) {
                super.requestLayout();
            }
        } else super.requestLayout();
        return;

    }

    @Override
    protected void onLayout(boolean z, int left, int top, int right, int bottom) {
        // Set before super.onLayout, so requests raised during this first layout already obey the
        // lock.
        layoutReady = true;
        super.onLayout(z, left, top, right, bottom);
    }
}
