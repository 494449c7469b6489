/*
 * One countdown step, run on the UI thread: it decrements countdownSeconds, enters the market at
 * zero, and otherwise shows the new count.
 */
package unnamed;

class CountdownTickRunnable implements Runnable{
	final CountdownTimerTask task;
	CountdownTickRunnable(CountdownTimerTask task){
		this.task = task;
	}
	@Override
	public void run() {
		task.splash.countdownSeconds--;
		if (task.splash.countdownSeconds == 0) {
			task.splash.enterMarket();
		} else {
			task.text.setText("" + task.splash.countdownSeconds);
		}
	}
}
