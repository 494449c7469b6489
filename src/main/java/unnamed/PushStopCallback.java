/*
 * Runs after ConnectTask finishes, logs the stop and calls PushManager2.release().
 */
package unnamed;

class PushStopCallback implements Callback {

	final PushManager2 pushManager;

	PushStopCallback(PushManager2 manager) {
		pushManager = manager;
	}

	@Override
	public void onComplete() {
		Logger.warn("push stoped!");
		pushManager.release();
	}
}
