/*
 * Apache HttpClient retry rule: below ten tries, it retries when the server sends no response, or
 * on any IOException for a request without a body.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class HttpRetryHandler
        implements HttpRequestRetryHandler {

    HttpRetryHandler() {

    }

    public boolean retryRequest(IOException exception, int retryCount,
            HttpContext httpcontext) {
        boolean retry;
        Logger.d((new StringBuilder()).append("current retry time:").append(retryCount).append("and exception:")
                .append(exception).toString());
        // The cap comes first: a count of 10 returns false even for NoHttpResponseException.
        if (retryCount >= 10) {
            retry = false;
        } else if (exception instanceof NoHttpResponseException) {
            retry = true;
        } else if (!((HttpRequest) httpcontext.getAttribute("http.request") instanceof HttpEntityEnclosingRequest)) {
            Logger.d("current request is HttpEntityEnclosingRequest!");
            retry = true;
        } else {
            retry = false;
        }
        return retry;
    }
}
