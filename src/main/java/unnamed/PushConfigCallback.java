/*
 * Runs after ConfigFetchTask finishes and resumes startup by passing the original request time to
 * startPushService().
 */
package unnamed;

class PushConfigCallback implements
		Callback {

	final PushManager2 pushManager;
	final long timestamp;

	PushConfigCallback(PushManager2 manager, long requestTime) {
		pushManager = manager;
		timestamp = requestTime;
	}

	@Override
	public void onComplete() {
		pushManager.startPushService(timestamp);
	}
}
