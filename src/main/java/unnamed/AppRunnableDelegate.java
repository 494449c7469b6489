/*
 * Pairs the application with a task. run only forwards to the task, so the task runs on whichever
 * thread runs this wrapper.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

/**
 * Carries a Runnable to the main thread for MarketApplication.runDelayed.
 */
public class AppRunnableDelegate implements Runnable {

	final MarketApplication app;

	final Runnable task;

	public AppRunnableDelegate(MarketApplication app, Runnable task) {
		this.app = app;
		this.task = task;
	}

	@Override
	public void run() {
		task.run();
	}
}
