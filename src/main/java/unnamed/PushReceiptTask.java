/*
 * Posts a push receipt on SerialTaskExecutor. The request path is pushId, filled from the payload,
 * and the argument is pushKey; a non-200 result is only logged.
 */
package unnamed;

class PushReceiptTask implements Runnable {

	final PushManager2 pushManager;
	final String receiptId;
	final String pushId;
	final String pushKey;

	PushReceiptTask(PushManager2 manager, String pushId, String pushKey) {
		pushManager = manager;
		this.pushId = pushId;
		this.pushKey = pushKey;
		receiptId = pushId;
	}

	@Override
	public void run() {
		ReceiptPushRequest request = ReceiptPushRequest.clearSessionData(pushManager.context);

		request.setPath(receiptId);
		if (request.setRequestArgs(new Object[] { pushKey }).execute() != 200) {
			Logger.error("post push-receipt fail!");
		}
	}
}
