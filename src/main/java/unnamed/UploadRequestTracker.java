/*
 * Lets the avatar upload register its HTTP request and check for cancellation through the owner's
 * uploadCancelled flag.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

class UploadRequestTracker implements RequestGuard {

	final UserCenterView owner;

	UploadRequestTracker(UserCenterView owner) {
		this.owner = owner;
	}

	/**
	 * Returns the cancel flag. If cancelled, the request is aborted and cleared. Otherwise it is
	 * recorded so a later cancel can find it.
	 */
	public synchronized boolean canAbort(HttpRequestBase request) {
		if (owner.uploadCancelled && request != null) {
			request.abort();
			owner.uploadRequest = null;
		} else {
			owner.uploadRequest = request;
		}
		return owner.uploadCancelled;
	}

	public boolean isAborted() {
		return owner.uploadCancelled;
	}
}
