package unnamed;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Decides whether Apache HttpClient retries a request after an IOException.
 */
final class HttpRetryHandler
        implements HttpRequestRetryHandler {

    HttpRetryHandler() {

    }

    public boolean retryRequest(IOException exception, int i,
            HttpContext httpcontext) {
        boolean flag;
        Logger.d((new StringBuilder()).append("current retry time:").append(i).append("and exception:")
                .append(exception).toString());
        // Stops once the attempt count reaches 10, whatever the exception.
        if (i >= 10) {
            flag = false;
        } else if (exception instanceof NoHttpResponseException) {
            flag = true;
        } else if (!((HttpRequest) httpcontext.getAttribute("http.request") instanceof HttpEntityEnclosingRequest)) {
            Logger.d("current request is HttpEntityEnclosingRequest!");
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
