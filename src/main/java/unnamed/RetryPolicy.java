/*
 * Policy with an on/off switch and a per-request retry decision for HttpClient requests.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

public interface RetryPolicy {

    public boolean isEnabled();

    public boolean shouldRetry(HttpRequestBase request);
}
