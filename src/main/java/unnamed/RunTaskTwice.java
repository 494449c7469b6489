package unnamed;

import com.priravan.market.control.AnzhiJavaScriptInterface;

/**
 * Calls report on the stored StatReporter each time it runs, and holds the JavaScript interface it
 * was built with.
 */
public class RunTaskTwice implements Runnable {
	final AnzhiJavaScriptInterface jsInterface;
	final StatReporter reporter;

	public RunTaskTwice(AnzhiJavaScriptInterface jsInterface, StatReporter reporter) {
	    this.jsInterface = jsInterface;
	    this.reporter = reporter;
	}

	@Override
	public void run() {
	    reporter.report();
	}
}
