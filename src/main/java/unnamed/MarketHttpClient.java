/*
 * Apache HttpClient subclass used for the market's HTTP calls. The factory methods build shared
 * parameters (timeouts, stale checking, buffer size, redirect policy), pick a proxy from the
 * current network info and attach that info to the new client. The secure factory also registers
 * http and https schemes on a thread-safe connection manager. Requests go through executeRequest,
 * which tries up to ten times, checking an abort flag before each attempt.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class MarketHttpClient extends DefaultHttpClient {
    /**
     * Set only by the factory methods, so clients built with the public constructors return null
     * from getNetInfo.
     */
    private ActionInfo netInfo;
    /**
     * Read before each attempt in executeWithRetry; volatile so a write from another thread
     * reaches the loop.
     */
    private volatile boolean aborted = false;

    public MarketHttpClient() {
    }

    public MarketHttpClient(ClientConnectionManager clientconnectionmanager, HttpParams httpparams) {
        super(clientconnectionmanager, httpparams);
    }

    public MarketHttpClient(HttpParams httpparams) {
        super(httpparams);
    }

    public String getDefaultProxy() {
        // Gives the proxy HttpHost chosen by a factory in string form, or null when connections go
        // direct.
        Object proxyObj = getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);

        return proxyObj == null ? null : proxyObj.toString();
    }

    public ActionInfo getNetInfo() {
        return netInfo;
    }

    /**
     * 默认设置超时时间60s
     */
    public static MarketHttpClient createDefaultClient(Context context) {
        // Passes null net info, so the current network is looked up, and turns automatic redirects
        // on.
        return createDefaultClient(context, null, true, 60);
    }

    public static MarketHttpClient createDefaultClient(Context context, ActionInfo netInfo,
                                                       final boolean handleRedirects, int timeoutSecond) {
        MarketHttpClient result;
        HttpParams params = createParams(handleRedirects, timeoutSecond);

        // getType is called next, so netInfo must be non-null from here on; a null argument is
        // replaced by NetworkMonitor's current reading.
        if (netInfo == null) {
            NetworkMonitor networkMonitor = NetworkMonitor.getInstance(context);
            netInfo = networkMonitor.getNetInfo();
        }
        Logger.error("netType = " + netInfo.getType());
        // A proxy is considered only for network types other than WIFI and NONE, and only when the
        // info carries a non-empty host label.
        if (netInfo.getType() != NetworkType.WIFI && netInfo.getType() != NetworkType.NONE) {
            String proxyStr = netInfo.getLabel();
            // The port is taken from getStatusCode; -1 means no port and becomes 80, so a label
            // with port -1 gives a proxy on label:80.
            int port = netInfo.getStatusCode();
            if (!StringUtils.isEmpty(proxyStr)) {
                if (port == -1) {
                    port = 80;
                }

                Logger.debug("proxyStr = " + proxyStr + ", port "
                        + port);

                params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(proxyStr, port));
            } else {
                // Makes sure no proxy parameter is set, so connections go direct.
                params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        } else {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        result = new MarketHttpClient(params);
        result.netInfo = netInfo;

        return result;
    }

    /**
     * Builds fresh parameters for each client, so settings never leak between clients.
     */
    public final static HttpParams createParams(final boolean handleRedirects, int timeoutSecond) {
        HttpParams params = new BasicHttpParams();
        // Each pooled connection is tested before reuse, at a small cost per request.
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        // Seconds are turned into milliseconds for both the connect and the read timeout: the
        // default 60 becomes 60000. A value of 0 means no timeout in HttpClient, and values above
        // 2147483 overflow int.
        HttpConnectionParams.setConnectionTimeout(params, timeoutSecond * 1000);
        HttpConnectionParams.setSoTimeout(params, timeoutSecond * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 16384);
        // Decides whether HttpClient follows redirects by itself.
        HttpClientParams.setRedirecting(params, handleRedirects);

        return params;
    }

    public static MarketHttpClient createSecureClient(Context context) {
        // Same defaults as createDefaultClient, but with a connection manager that has explicit
        // http and https schemes.
        return createSecureClient(context, null, true, 60);
    }

    public static MarketHttpClient createSecureClient(Context context, ActionInfo netInfo,
                                                      final boolean handleRedirects, int timeoutSecond) {
        MarketHttpClient result = null;
        HttpParams params = createParams(handleRedirects, timeoutSecond);

        // Proxy selection matches createDefaultClient line for line; keep the two in step when
        // changing either.
        if (netInfo == null) {
            NetworkMonitor networkMonitor = NetworkMonitor.getInstance(context);
            netInfo = networkMonitor.getNetInfo();
        }
        Logger.error("netType = " + netInfo.getType());
        if (netInfo.getType() != NetworkType.WIFI && netInfo.getType() != NetworkType.NONE) {
            String proxyStr = netInfo.getLabel();
            int port = netInfo.getStatusCode();
            if (!StringUtils.isEmpty(proxyStr)) {
                if (port == -1) {
                    port = 80;
                }

                Logger.debug("proxyStr = " + proxyStr + ", port "
                        + port);

                params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(proxyStr, port));
            } else {
                params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        } else {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        // set the ssl factory
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty key store; server certificates are checked
            // against the platform's default trusted certificates.
            trustStore.load(null, null);

            // getSocketFactory returns the library's shared instance, so the hostname verifier set
            // here also applies to every other user of it.
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            // Browser-compatible checking lets a wildcard certificate name match hosts at any
            // subdomain depth.
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            // and the protocol versions
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // Entities built without an explicit charset use UTF-8.
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            // register the two supported schemes
            SchemeRegistry registry = new SchemeRegistry();
            // Only these two schemes exist in the registry, so a URL with any other scheme fails
            // in the connection manager.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));

            // create the thread safe connection manager with our special params
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);

            // The thread-safe manager lets one client serve requests from several threads at once,
            // unlike DefaultHttpClient's default single-connection manager used by
            // createDefaultClient.
            result = new MarketHttpClient(manager, params);
            result.netInfo = netInfo;
        } catch (Exception e) {
            // Any setup failure is only logged and the method returns null, so callers must check
            // the result.
            Logger.error(e);
        }

        return result;
    }

    public HttpResponse executeRequest(HttpUriRequest httpUriRequest) throws IOException {
        HttpResponse httpResponse;
        // Always asks executeWithRetry for 10 attempts.
        httpResponse = executeWithRetry(httpUriRequest, 10);
        return httpResponse;
    }

    public HttpResponse executeWithRetry(HttpUriRequest httpUriRequest, int retryCount) throws IOException {
        HttpResponse httpResponse = null;

        // Each attempt sends the User-Agent MarketClient, replacing any value the caller set.
        httpUriRequest.setHeader("User-Agent", "MarketClient");
        // 网络连接异常重连尝试次数
        int k = 10;
        // Up to ten attempts: nine failures and then a response return that response, and ten
        // failures return null.
        for (int j = 0; j < k; j++) {
            if (aborted) {
                // A non-null response breaks the loop, so this only returns null, either before
                // the first attempt or after a failed one.
                return httpResponse;
            }

            try {
                // IOException is not caught and propagates at once; only NullPointerException and
                // IllegalStateException lead to another attempt.
                httpResponse = execute(httpUriRequest);
            } catch (NullPointerException e) {
                Logger.error(e);
            } catch (IllegalStateException e) {
                Logger.debug(e);
            }

            if (httpResponse != null) {
                break;
            }
        }

        return httpResponse;
    }
}
