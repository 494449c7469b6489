/*
 * Deferred enterMarket call, which launchFromAd posts 500 ms ahead.
 */
package unnamed;

class EnterMarketRunnable implements Runnable {
	final SplashView splash;
	EnterMarketRunnable(SplashView splash){
		this.splash = splash;
	}
	@Override
	public void run() {
		splash.enterMarket();
	}
}
