/*
 * Contract for asking whether work has been aborted and whether a given HTTP request may be
 * aborted.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

public abstract interface RequestGuard {
    public abstract boolean isAborted();

    public abstract boolean canAbort(HttpRequestBase request);
}
