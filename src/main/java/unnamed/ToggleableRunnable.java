/*
 * Runnable that moves the splash view into the market by calling enterMarket. It also keeps an
 * enabled flag, set through setEnabled and false at construction.
 */
package unnamed;

class ToggleableRunnable implements Runnable {
	final SplashView task;

	// 是否触发
	private boolean enabled;

	ToggleableRunnable(SplashView splashView) {
		this.task = splashView;
		this.enabled = false;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void run() {
		task.enterMarket();
	}
}
