/*
 * When run, calls MarketApplication's createEbookShortcut. UpdateConfirmListener schedules it on
 * SerialTaskExecutor.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

class MarketRefreshRunnable implements Runnable {
    final UpdateConfirmListener listener;

    MarketRefreshRunnable(UpdateConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MarketApplication.getInstance().createEbookShortcut();
    }
}
