package unnamed;

/**
 * Runnable that requests root access through AppSettings, then reads isRootQuickInstall as the
 * result and posts a RootResultTask with it to the dialog.
 */
class RootCheckTask implements Runnable {

	final RootTipRootListener listener;
	final AppSettings rootManager;

	RootCheckTask(RootTipRootListener listener, AppSettings rootManager) {
		this.listener = listener;
		this.rootManager = rootManager;
	}

	@Override
	public void run() {
		rootManager.requestRootAccess();
		// Read after the request, so the value reflects that attempt.
		final boolean rootSuccess = rootManager.isRootQuickInstall();
        listener.dialog.post(new RootResultTask(this, rootSuccess));
	}

}
