/*
 * Each run calls report on the stored StatReporter; the JavaScript interface reference is kept
 * alongside it.
 */
package unnamed;

import com.priravan.market.control.AnzhiJavaScriptInterface;

public class RunTaskOnce implements Runnable {
	final AnzhiJavaScriptInterface jsInterface;
	final StatReporter reporter;

	public RunTaskOnce(AnzhiJavaScriptInterface jsInterface, StatReporter reporter) {
	    this.jsInterface = jsInterface;
	    this.reporter = reporter;
	}

	@Override
	public void run() {
	    reporter.report();
	}
}
