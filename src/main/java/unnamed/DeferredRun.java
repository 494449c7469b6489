/*
 * A Runnable that, when run, makes its reporter upload analysis for the reporter's own date.
 */
package unnamed;

class DeferredRun implements Runnable {
	final AnalysisReporter target;
	
	DeferredRun(AnalysisReporter o){
		this.target = o;
	}
	
	@Override public void run() { 
		target.uploadAnalysis(target.date);
	}
}
