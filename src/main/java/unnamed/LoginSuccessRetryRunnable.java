/*
 * Posted when login succeeds while the activity is not active; it calls enterMarket on the splash
 * view.
 */
package unnamed;

/**
 * 登陆成功时还是没有跳转回调
 */
class LoginSuccessRetryRunnable implements Runnable {
	final LoginResultRunnable loginTask;

	LoginSuccessRetryRunnable(LoginResultRunnable outerInstance) {
		this.loginTask = outerInstance;
	}

	@Override
	public void run() {
		this.loginTask.task.enterMarket();
	}
}
