/*
 * Posted when automatic login ends with a code other than 200, 401 or 203. It moves the splash
 * view on by calling enterMarket.
 */
package unnamed;

/**
 * 登陆失败回调
 */
class LoginFailureRetryRunnable implements Runnable {
	final LoginResultRunnable loginTask;

	LoginFailureRetryRunnable(LoginResultRunnable outerInstance) {
		this.loginTask = outerInstance;
	}

	@Override
	public void run() {
		this.loginTask.task.enterMarket();
	}
}
