/*
 * Runnable that moves the main activity to a fixed page, then calls MarketActivity.finishAll with
 * it.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

final class FinishAllRunnable implements Runnable {
	
	final MainActivity activity;

    FinishAllRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        this.activity.showPage(2, 0);
        MarketActivity.finishAll(this.activity);
    }
}
