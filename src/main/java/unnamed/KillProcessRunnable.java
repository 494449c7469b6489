/*
 * Kills the current process by its own pid, which ends everything running in it.
 */
package unnamed;

class KillProcessRunnable implements Runnable {
	
	final MarketActivity activity;

	KillProcessRunnable(MarketActivity activity){
		this.activity = activity;
	}
	
	public void run() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
