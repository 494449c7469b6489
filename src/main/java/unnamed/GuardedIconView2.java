/*
 * Icon view whose first onLayout sets a flag; after that, requestLayout calls are dropped, so
 * later changes to this icon no longer ask its parents to lay out again.
 */
package unnamed;

import android.content.Context;

class GuardedIconView2 extends IconView {
    
    final PrizeItemView owner;
    
    private boolean layoutDone = false;

    GuardedIconView2(PrizeItemView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void requestLayout() {
        if (!layoutDone) {
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        layoutDone = true;
        super.onLayout(changed, left, top, right, bottom);
    }
}
