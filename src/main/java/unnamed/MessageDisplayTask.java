/*
 * Holds the text and duration of a toast until run, then hands them to
 * MarketApplication.showToastOn with the application captured at construction.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

/**
 * Shows a toast that another thread asked for, on the main thread.
 */
public class MessageDisplayTask implements Runnable {

	final MarketApplication app;

	final CharSequence text;

	final int duration;

	public MessageDisplayTask(MarketApplication app, CharSequence text, int duration) {
		this.app = app;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		MarketApplication.showToastOn(app, text, duration);
	}
}
