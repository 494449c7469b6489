/*
 * Waits for the level-2 push status that follows a net-change request. A positive response code
 * records requestTime as the last net-change push, and a non-positive one is only logged. In both
 * cases the observer unregisters itself and clears netChangeRequesting; other levels are ignored.
 */
package unnamed;

class NetChangePushObserver implements ListChangeListener {

	final PushManager2 pushManager;
	final long requestTime;

	NetChangePushObserver(PushManager2 manager, long requestTime) {
		pushManager = manager;
		this.requestTime = requestTime;
	}

	@Override
	public void onItemRangeChanged(int respCode, int level) {
		if (level == 2) {
			pushManager.unregisterPushStatusObserver("KEY_AD_PUSH",
					this);
			Logger.info("Request push failed on net change.");
			pushManager.netChangeRequesting.set(false);
		}
	}

	@Override
	public void onItemRangeRemoved(int respCode, int level) {
		if (level == 2) {
			pushManager.unregisterPushStatusObserver("KEY_AD_PUSH",
					this);
			AppPrefs.getInstance(pushManager.context).recordNetChangePush(requestTime);
			pushManager.netChangeRequesting.set(false);
		}
	}
}
