/*
 * Given to each prize icon layout by the adapter; when a layout asks for a redraw, it invalidates
 * all three slot wheels of the adapter's activity.
 */
package unnamed;

import com.priravan.market.ui.LotteryActivity;

class LotteryWheelInvalidateListener implements WheelInvalidateCallback {
    final LotteryWheelAdapter adapter;

    LotteryWheelInvalidateListener(LotteryWheelAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onInvalidate() {
        LotteryActivity.getSlot1View(adapter.activity).invalidate();
        LotteryActivity.getSlot2View(adapter.activity).invalidate();
        LotteryActivity.getSlot3View(adapter.activity).invalidate();
    }
}
