/*
 * Runnable that clears the app cache through the shared AppCacheCleaner instance.
 */
package unnamed;

class ClearStateRunnable implements Runnable {

	final MarketActivity activity;
	
	ClearStateRunnable(MarketActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		AppCacheCleaner.getInstance().clearAppCache();
	}
}
