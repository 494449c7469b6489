/*
 * Lets the transport register its current HTTP request with the owner: canAbort stores it, or
 * aborts it at once when the owner is already aborted, then reports the flag.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

class RequestAbortHandler implements RequestGuard {

    final CachedRequest mOwner;

    RequestAbortHandler(CachedRequest owner) {
        this.mOwner = owner;
    }

    @Override
    public synchronized boolean canAbort(HttpRequestBase httpRequest) {
        if (mOwner.aborted && httpRequest != null) {
            httpRequest.abort();
            httpRequest = null;
        }
        mOwner.httpRequest = httpRequest;
        return mOwner.aborted;
    }

    @Override
    public boolean isAborted() {
        return mOwner.aborted;
    }
}
