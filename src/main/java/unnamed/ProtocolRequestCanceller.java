/*
 * Ties an HTTP request to the PendingLogin that owns it, so a cancel can abort the request whether
 * it comes before or after the request is attached.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

class ProtocolRequestCanceller implements RequestInterceptor {

    final PendingLogin owner;

    ProtocolRequestCanceller(PendingLogin request) {
        this.owner = request;
    }

    @Override
    public synchronized boolean attachRequest(HttpRequestBase request) {
        if (owner.aborted && request != null) {
            request.abort();
            request = null;
        }
        owner.request = request;
        return owner.aborted;
    }
}
