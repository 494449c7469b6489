/*
 * Extends DefaultHttpClient with factories that choose a proxy from the network state, and adds a
 * retrying execute. createParams builds the shared timeouts and redirect setting. createClient and
 * createSslClient both apply the proxy rule; the SSL variant also registers http and https on a
 * thread-safe connection manager. executeRequest and executeWithRetry call execute repeatedly,
 * catching only NullPointerException and IllegalStateException, until a response arrives, ten
 * attempts pass or stopped is true.
 */
package unnamed;

import android.content.Context;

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

import java.io.IOException;

/**
 * 继承自{@link DefaultHttpClient}，根据当前联网方式设置代理，
 * 执行请求时捕获{@link NullPointerException}和{@link IllegalStateException}并重试
 * 注意: 创建方式和{@link DefaultHttpClient}相同
 */
public class NetworkHelper extends DefaultHttpClient {

    /*
     * 表示当前联网方式
     */
    private ActionInfo proxy;
	/**
	 * Checked before every attempt; volatile so a value written by another thread is seen by a
	 * running retry loop.
	 */
	private volatile boolean stopped = false; 

    public NetworkHelper() {
        super();
    }

    public NetworkHelper(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    public NetworkHelper(HttpParams params) {
        super(params);
    }
    
    /**
     * Returns the default proxy parameter as text, or null when none is set.
     */
    public String getProxy(){
    	Object proxy = getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
    	return proxy == null ? null : proxy.toString();
    }

    /**
     * 创建按当前联网方式设置代理的{@link NetworkHelper}
     * 
     * @param context
     *            应用context
     * @return DefaultHttpClient
     */
    public static NetworkHelper createClient(Context context) {
        // Passes no state, so the stored network state is read from AppSettings, and enables
        // redirects.
        return createClient(context, null, true);
    }

    public static NetworkHelper createClient(Context context, ActionInfo conn_state ,boolean enable_redirect) {
        // Params are built first so the proxy can be set on them before the client is constructed.
        HttpParams params = createParams(enable_redirect);

		ActionInfo state = conn_state;
        if(state == null)
            state = AppSettings.getInstance(context).getNetworkState();

		Logger.debug("netType = " + state.getNetType());
        // A proxy is used only on network types other than WIFI and NONE; on those two any proxy
        // parameter is removed.
        if (state.getNetType() != NetworkType.WIFI && state.getNetType() != NetworkType.NONE ) {
			String proxyStr = state.getProxyHost();
			int port = state.getProxyPort();
			if(!StringUtils.isEmpty(proxyStr)){
				// A port of -1 is replaced by 80, so host h with port -1 yields proxy h:80.
				if(port == -1)
					port = 80;
				Logger.info("proxyStr = " + proxyStr + ", port " + port);
				    // 设置代理
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyStr, port));
				}else{
					// 没有代理Host时移除代理设置
					params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}
		}else{
			// WIFI或无网络时不使用代理
			params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}

        NetworkHelper client = new NetworkHelper(params);
        // Records the network state this client was configured with.
        client.proxy=state;
        return client;
    }

    /**
     * Connect and socket read timeouts are both 60000 ms (60 s), and the socket buffer is 8192 * 2
     * = 16384 bytes.
     */
    public static final HttpParams createParams(boolean enable_redirect) {
        BasicHttpParams params = new BasicHttpParams();
        // 不检查陈旧连接
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // 客户端与服务器连接超时时间(ms)
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        // 客户端与服务器两次数据传输的延迟超时时间
        HttpConnectionParams.setSoTimeout(params, 60000);
        // Socket缓存大小
        HttpConnectionParams.setSocketBufferSize(params, 8192 * 2);
        // 是否启用重定向
        HttpClientParams.setRedirecting(params, enable_redirect);

        return params;
    }

    /**
     * 创建支持http和https的{@link NetworkHelper}
     * @param context 应用context
     * @return DefaultHttpClient
     */
    public static NetworkHelper createSslClient(Context context) {
        return createSslClient(context, null, true);
    }

    public static NetworkHelper createSslClient(Context context, ActionInfo conn_state ,boolean enable_redirect) {
        // Same proxy rule as createClient; only the connection setup below differs.
        HttpParams params = createParams(enable_redirect);

		ActionInfo state = conn_state;
        if(state == null)
            state = AppSettings.getInstance(context).getNetworkState();

		Logger.debug("netType = " + state.getNetType());
        if (state.getNetType() != NetworkType.WIFI && state.getNetType() != NetworkType.NONE) {
			String proxyStr = state.getProxyHost();
			int port = state.getProxyPort();
			if(!StringUtils.isEmpty(proxyStr)){
				if(port == -1)
					port = 80;
				Logger.info("proxyStr = " + proxyStr + ", port " + port);
				    // 设置代理
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyStr, port));
				}else{
					// 没有代理Host时移除代理设置
					params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}
		}else{
			// WIFI或无网络时不使用代理
			params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}

        NetworkHelper the_client = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            // The HTTP version and charset are set only on the SSL client's params.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            // 注册http和https两种
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            // 使用线程安全的ConnectionManager
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
            the_client = new NetworkHelper(ccm, params);
            the_client.proxy=state;
        } catch (Exception e) {
            Logger.error(e);
            the_client = null;
        }

        return the_client;
    }

    /**
     * 执行请求，失败时重试
     * @see #executeWithRetry(HttpUriRequest, int)
     */
    public HttpResponse executeRequest(HttpUriRequest request) throws IOException {
        // Allows at most 10 attempts.
        return executeWithRetry(request, 10);
    }

    /**
     * 带重试机制的请求，捕获{@link NullPointerException}和{@link IllegalStateException}，最多执行10次
     * @see #executeRequest(HttpUriRequest)
     */
    public HttpResponse executeWithRetry(HttpUriRequest request, int times) throws IOException {
        // The header is set once before the loop, so every attempt sends it.
        request.setHeader("User-Agent", "AnZhi");
        HttpResponse response = null;
        // If the first two attempts throw NullPointerException and the third returns, three calls
        // are made. An IOException is not caught and leaves at once.
        for (int i = 0; i < 10 && !stopped; i++) {
            try {
                response = execute(request);
            } catch (NullPointerException ex) {
                Logger.error(ex);
            } catch (IllegalStateException ex) {
                Logger.warning(ex);
            }
            if (response != null)
                break;
        }

        // Null when every attempt threw a caught exception, or when stopped was true before the
        // first attempt.
        return response;
    }
}
