package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Layout requests are dropped while the owner is mid-update, unless the owner's allowRelayout is
 * set.
 */
class GuardedRelativeLayout extends RelativeLayout {

    final IconLoadingItemHolder owner;

    GuardedRelativeLayout(IconLoadingItemHolder iconloadingitemholder, Context context) {
        super(context);
        owner = iconloadingitemholder;
    }

    @Override
    public void requestLayout() {
        if (owner.allowRelayout || !owner.inUpdate) {
            super.requestLayout();
        }
    }
}
