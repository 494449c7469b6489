/*
 * Callback an HTTP client uses to hand its live request to the owner, which can then abort it.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

public interface RequestInterceptor {

    /**
     * Attaches the request instance so that it can be canceled if needed.
     *
     * @param request the request instance to be attached
     * @return whether the owning request has been aborted.
     */
    boolean attachRequest(HttpRequestBase request);

}
