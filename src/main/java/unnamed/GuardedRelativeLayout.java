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

    /**
     * The View constructor calls this before owner is set; that request goes through.
     */
    @Override
    public void requestLayout() {
        if (owner == null || owner.allowRelayout || !owner.inUpdate) {
            super.requestLayout();
        }
    }
}
